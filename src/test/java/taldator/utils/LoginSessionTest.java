/*
 * Checks the saved-login helpers under Robolectric. setUp gives ContextHolder the application
 * first, then initialises SearchHistoryStore and reloads UserSession. The tests check which saved
 * value decides whether a login is needed, what survives ClearUtil, and that UserSession.init
 * brings back only what save() wrote.
 */
package taldator.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import taldator.storage.SearchHistoryStore;
import taldator.user.UserSession;

@RunWith(RobolectricTestRunner.class)
public class LoginSessionTest {
    @Before
    public void setUp() {
        ContextHolder.init(RuntimeEnvironment.getApplication());
        SearchHistoryStore.init();
        UserSession.INSTANCE.init();
    }

    @Test
    public void savedSessionIdSkipsLoginAndClearingSavedDataKeepsSearchHistory() {
        SearchHistoryStore.setSearchHistory("[\"拜厄\"]");
        // With a search history saved but no session id, a login is still needed.
        assertTrue(LoginUtil.INSTANCE.needLogin());

        SearchHistoryStore.setSessionId("sess-1");
        assertFalse(LoginUtil.INSTANCE.needLogin());

        // clearSaveData drops the session id, so a login is needed again, while the search history
        // stays as written.
        ClearUtil.INSTANCE.clearSaveData();
        assertTrue(LoginUtil.INSTANCE.needLogin());
        assertEquals("[\"拜厄\"]", SearchHistoryStore.getSearchHistory());
    }

    @Test
    public void userSessionSurvivesReloadUntilCleared() {
        UserSession session = UserSession.INSTANCE;
        session.setTeacher(true);
        session.setNeteaseAccid("tea3");
        session.setNeteaseToken("token-tea3");
        session.setUserId("3");
        session.save();
        // This change is never saved, so the init below must bring back the saved account.
        session.setNeteaseAccid("unsaved");

        session.init();
        // getAccount and getToken return the values set through setNeteaseAccid and
        // setNeteaseToken; a teacher's role id reads as 1.
        assertEquals("tea3", session.getAccount());
        assertEquals("token-tea3", session.getToken());
        assertEquals("3", session.getUserId());
        assertTrue(session.isTeacher());
        assertEquals(1, session.getRoleId());

        session.clear();
        session.init();
        assertNull(session.getAccount());
        assertFalse(session.isTeacher());
    }
}
