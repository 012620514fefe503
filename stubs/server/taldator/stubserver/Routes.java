/*
 * Stand-in for the app's server, which can't be had here: one handler per "urlparam" route the
 * app calls. Each returns the fields of the JSON bean the app reads (StubServer adds returnCode
 * "0000", returnMsg and PHPSESSID), or throws fail(code, message) with a code the screens test for.
 * To add a route: one server.route(...) line below and one handler method.
 */
package taldator.stubserver;

import taldator.stubserver.StubServer.Fail;
import taldator.stubserver.StubServer.Raw;
import taldator.stubserver.StubServer.Req;
import taldator.stubserver.StubServer.Upload;
import taldator.stubserver.Store.Audio;
import taldator.stubserver.Store.Book;
import taldator.stubserver.Store.Lesson;
import taldator.stubserver.Store.Pic;
import taldator.stubserver.Store.Sheet;
import taldator.stubserver.Store.Tune;
import taldator.stubserver.Store.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class Routes {
    static final String OK = "0000";
    /** Any refusal; HomeFragment also reads it from getschedulelist as "already booked". */
    static final String FAIL = "0001";
    /** smslogin: the phone has no account yet, LoginActivity opens registration. */
    static final String NOT_REGISTERED = "0005";
    /** updatepwd: UpdatePasswordActivity shows "原密码输入错误". */
    static final String WRONG_OLD_PASSWORD = "-0004";
    /** ExitBroadcastReceiver.LOGIN_EXPIRED_CODE. */
    static final String LOGIN_EXPIRED = "-1014";

    /** The app runs in Asia/Shanghai (App.java, TimeZoneReceiver); times are formatted there. */
    static final TimeZone ZONE = TimeZone.getTimeZone("Asia/Shanghai");
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private final Store store;

    Routes(StubServer server, Store store) {
        this.store = store;
        // student stack: taldator.student.network.api.UserApi
        server.route("app/user/sendloginsms", this::sendLoginSms);
        server.route("app/user/sendregiestsms", this::sendRegisterSms);
        server.route("app/user/sendeditpwdsms", this::sendEditPwdSms);
        server.route("app/user/pwdlogin", this::pwdLogin);
        server.route("app/user/smslogin", this::smsLogin);
        server.route("app/user/regieststudent", this::register);
        server.route("app/user/editpwdbysmscode", this::checkPwdSms);
        server.route("app/user/editpwdbysms", this::editPwdBySms);
        server.route("app/user/myinformation", this::myInformation);
        server.route("app/user/editinformation", this::editInformation);
        server.route("app/user/aboutusinformation", this::aboutUsInformation);
        server.route("app/user/contactusinformation", this::contactUs);
        server.route("taldator2000/index/addadvice", this::addAdvice);
        server.route("taldator2000/index/updatepwd", this::updatePwd);
        // web pages opened in the app's web view
        server.route("app/user/agreement", this::page);
        server.route("app/user/aboutus", this::page);
        server.route("taldator/user/introduce", this::page);
        // IndexApi, StudyApi, ScheduleApi, base/AfterClassApi
        server.route("taldator2000/index/index", this::index);
        server.route("taldator2000/index/getnewlyschedule", this::newlySchedule);
        server.route("taldator2000/index/getrealdataorconfig", this::realDataOrConfig);
        server.route("taldator2000/index/calendar", this::calendar);
        server.route("taldator2000/index/getschedule", this::schedule);
        server.route("taldator2000/index/studylist", this::studyList);
        server.route("taldator2000/index/getafterclassinfobylessonid", this::sheetDetails);
        server.route("taldator2000/index/getstudentafterclasslist", this::sheetList);
        server.route("app/schedule/getschedulelist", this::bookedList);
        server.route("app/schedule/setscheduleinfo", this::book);
        server.route("taldator/afterclassinfo/getclassbylessonid", this::classInfo);
        // the course screens: student.network.ApiClient (ScheduleApi, MusicscoreApi)
        server.route("app/schedule/getscheduledetail", this::courseDetails);
        server.route("app/schedule/uselastmusicscore", this::useLastScores);
        server.route("app/schedule/uselaststudycontent", this::useLastContent);
        server.route("app/schedule/editstudycontent", this::editContent);
        server.route("app/schedule/delschedulemusicscore", this::deleteScores);
        server.route("app/schedule/updateschedulemusicscore", this::updateScores);
        server.route("app/schedule/uploadopernpic", this::uploadScorePic);
        server.route("app/musicscore/getschedulemusicscore", this::lessonScores);
        server.route("app/musicscore/gettunes", this::tunes);
        server.route("app/musicscore/addschedulemusicscore", this::addScores);
        // legacy stack: taldator.network.impl.*
        server.route("user/login/mobile", this::pwdLogin);
        server.route("mobile4000/user/initappkey", this::appKey);
        server.route("upgrade/android/getversion", this::version);
        server.route("taldator/im/addchannel", this::channel);
        server.route("taldator/log/clientstatus", this::clientStatus);
        server.route("taldator/log/addlog", this::addLog);
        server.route("taldator/afterclassinfo/querychaptersetpic", this::addTunePics);
        server.route("taldator/afterclassinfo/delonepic", this::deletePic);
        server.route("taldator/afterclassinfo/addafteclassinfoformterchernew", this::writeSheet);
        server.route("taldator/config/heartbeat", this::heartbeat);
        server.route("taldator/sparring/getsparringlist", this::sparringList);
        server.route("taldator/opern/getopernlist", this::opernList);
        server.route("taldator/afterclassinfo/getpiclist", this::picList);
        server.route("taldator/afterclassinfo/addpic", this::addPic);
        server.route("taldator/afterclassinfo/uselastpic", this::useLastPics);
        server.route("taldator/afterclassinfo/sortpic", this::sortPics);
        server.route("taldator/afterclassinfo/studentlist", this::studentSheets);
        server.route("taldator/afterclassinfo/teachernosendlist", this::teacherUnsent);
        server.route("taldator/afterclassinfo/teachersendedlist", this::teacherSent);
        server.route("taldator/afterclassinfo/getafterclassinfo", this::legacySheet);
        server.route("taldator/log/upvideoid", this::clientStatus);
    }

    // ---- accounts

    private Object sendLoginSms(Req r) {
        return sendSms(phone(r));
    }

    private Object sendRegisterSms(Req r) {
        String phone = phone(r);
        if (store.userByPhone(phone) != null) {
            throw fail(FAIL, "该手机号已注册");
        }
        return sendSms(phone);
    }

    private Object sendEditPwdSms(Req r) {
        return sendSms(registered(phone(r)).phone);
    }

    private Object sendSms(String phone) {
        store.issueSms(phone);
        return msg("验证码已发送");
    }

    /** pwdlogin and the legacy user/login/mobile: user, pwd. */
    private Object pwdLogin(Req r) {
        User u = registered(r.str("user"));
        if (u.password.isEmpty() || !u.password.equals(r.str("pwd"))) {
            throw fail(FAIL, "账号或密码错误");
        }
        return login(r, u);
    }

    private Object smsLogin(Req r) {
        String phone = phone(r);
        checkSms(phone, r.str("code"));
        if (store.userByPhone(phone) == null) {
            store.smsChecked.add(phone); // RegisterTwoActivity's "login" mode registers with no code
        }
        User u = registered(phone); // the code stays valid for the registration that follows
        store.sms.remove(phone);
        return login(r, u);
    }

    private Object register(Req r) {
        String phone = phone(r);
        if (store.userByPhone(phone) != null) {
            throw fail(FAIL, "该手机号已注册");
        }
        if (!r.str("code").isEmpty() || !store.smsChecked.contains(phone)) {
            checkSms(phone, r.str("code"));
        }
        if (r.str("nickname").isEmpty()) {
            throw fail(FAIL, "请填写昵称");
        }
        store.sms.remove(phone);
        store.smsChecked.remove(phone);
        return login(r, store.addStudent(phone, r.str("nickname"), r.str("age")));
    }

    private Object checkPwdSms(Req r) {
        String phone = registered(phone(r)).phone;
        checkSms(phone, r.str("code"));
        store.smsChecked.add(phone);
        return msg("验证成功");
    }

    /** With a code, or with "" after editpwdbysmscode checked one (UserResetPasswordTwoActivity). */
    private Object editPwdBySms(Req r) {
        User u = registered(phone(r));
        String code = r.str("code");
        if (!code.isEmpty() || !store.smsChecked.contains(u.phone)) {
            checkSms(u.phone, code);
        }
        setPassword(u, r.str("pwd"));
        store.sms.remove(u.phone);
        store.smsChecked.remove(u.phone);
        return msg("密码修改成功");
    }

    private Object updatePwd(Req r) {
        User u = user(r);
        if (!u.password.equals(r.str("old_pwd"))) {
            throw fail(WRONG_OLD_PASSWORD, "原密码输入错误");
        }
        if (!r.str("pwd").equals(r.str("repwd"))) {
            throw fail(FAIL, "两次输入的密码不一致");
        }
        setPassword(u, r.str("pwd"));
        return msg("修改成功");
    }

    private Object myInformation(Req r) {
        User u = user(r);
        return map("data", map("nickname", u.nick, "head_portrait", url(r, u.avatar), "birthday", u.birthday, "sex", u.sex));
    }

    /** A form with nickname / birthday / sex, or multipart with the file head_portrait. */
    private Object editInformation(Req r) {
        User u = user(r);
        Upload photo = r.files.get("head_portrait");
        if (photo != null && photo.data().length > 0) {
            u.avatar = store.save(photo);
        }
        if (r.params.containsKey("nickname")) {
            if (r.str("nickname").isEmpty()) {
                throw fail(FAIL, "昵称不能为空");
            }
            u.nick = r.str("nickname");
        }
        u.birthday = r.params.getOrDefault("birthday", u.birthday);
        u.sex = r.params.getOrDefault("sex", u.sex);
        return map("returnMsg", "修改成功", "data", url(r, u.avatar));
    }

    private Object aboutUsInformation(Req r) {
        return map("data", r.base + "?urlparam=app/user/aboutus");
    }

    private Object contactUs(Req r) {
        return map("data", map("phone", store.contact.get("phone"), "detail_time", store.contact.get("detail_time")));
    }

    private Object addAdvice(Req r) {
        User u = user(r);
        if (r.str("advice").isEmpty()) {
            throw fail(FAIL, "请填写意见");
        }
        store.advices.add(u.id + ": " + r.str("advice"));
        return msg("感谢您的反馈");
    }

    private Object page(Req r) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>"
                + escape(store.pages.getOrDefault(r.route, "")) + "</p><p>客服电话：" + escape(store.contact.get("phone"))
                + "（" + escape(store.contact.get("detail_time")) + "）</p></body></html>";
        return new Raw("text/html; charset=utf-8", html);
    }

    // ---- lessons

    /** The trial home (HomeFragment): intro video, banners and the student's trial lesson. */
    private Object index(Req r) {
        User u = user(r);
        List<Lesson> mine = store.lessonsOf(u);
        Lesson lesson = mine.stream().filter(l -> l.end() > now()).findFirst()
                .orElse(mine.isEmpty() ? null : mine.get(mine.size() - 1));
        Map<String, Object> info = map("courseState", 0, "is_have_exp_schedule", false);
        if (lesson != null) {
            info = item(r, lesson);
            info.put("courseState", courseState(lesson));
            info.put("is_have_exp_schedule", true);
        }
        List<Object> banners = new ArrayList<>();
        store.bannerFiles.forEach(file -> banners.add(map("pic_url", url(r, file), "target_type", 0, "target_url", "")));
        return map("is_have_exp_schedule", lesson != null, "schedule_info", info, "banner", banners,
                "known_us", map("video_title", store.knownUs.video_title, "video_longtime", store.knownUs.video_longtime,
                        "poster_url", url(r, store.knownUs.poster), "video_url", store.knownUs.video_url));
    }

    /** The bought home (VIPHomeFragment): the lessons not over yet of the first day, from today on, that has some. */
    private Object newlySchedule(Req r) {
        User u = user(r);
        List<Lesson> coming = store.lessonsOf(u).stream().filter(l -> l.end() > now()).toList();
        long day = coming.isEmpty() ? now() : coming.get(0).start;
        List<Object> list = new ArrayList<>();
        coming.stream().filter(l -> sameDay(l.start, day)).forEach(l -> list.add(item(r, l)));
        return map("title", sameDay(day, now()) ? "今日课程" : "近期课程", "time_desc", format(day, "yyyy.MM.dd E"),
                "remain_lesson_total", remaining(u), "total_count", list.size(), "total_pages", 1, "list", list);
    }

    private Object realDataOrConfig(Req r) {
        return map("is_buy", user(r).vip);
    }

    /** search_month "yyyy-MM": the days of that month with lessons. */
    private Object calendar(Req r) {
        User u = user(r);
        String month = r.str("search_month");
        List<Integer> days = new ArrayList<>();
        for (Lesson l : store.lessonsOf(u)) {
            int day = Integer.parseInt(format(l.start, "d"));
            if (format(l.start, "yyyy-MM").equals(month) && !days.contains(day)) {
                days.add(day);
            }
        }
        return map("red_point_days", days);
    }

    /** search_date "yyyy-MM-dd" (CalendarCourseActivity), or "" for all lessons not over, latest first (VIPHomeNextActivity). */
    private Object schedule(Req r) {
        User u = user(r);
        String date = r.str("search_date");
        List<Lesson> found = store.lessonsOf(u).stream()
                .filter(l -> date.isEmpty() ? l.end() > now() : format(l.start, "yyyy-MM-dd").equals(date))
                .sorted(Comparator.comparingLong((Lesson l) -> date.isEmpty() ? -l.start : l.start)).toList();
        Map<String, Object> page = page(r, found.stream().map(l -> (Object) item(r, l)).toList());
        page.put("title", date.isEmpty() ? "近期课程" : date);
        page.put("time_desc", date.isEmpty() ? format(now(), "yyyy.MM.dd E") : date);
        page.put("remain_lesson_total", remaining(u));
        return page;
    }

    /** Used as "subscribeCourse" by HomeFragment: FAIL ("0001") means a lesson is already booked. */
    private Object bookedList(Req r) {
        User u = user(r);
        String date = r.str("date");
        List<Object> list = new ArrayList<>();
        store.lessonsOf(u).stream().filter(l -> l.end() > now() && (date.isEmpty() || format(l.start, "yyyy-MM-dd").equals(date)))
                .forEach(l -> list.add(item(r, l)));
        return list.isEmpty() ? map("list", list) : map("returnCode", FAIL, "returnMsg", "您已预约过课程", "list", list);
    }

    /** class_time "yyyy-MM-dd HH:mm[:ss]": books a 30-minute trial lesson with the first teacher. */
    private Object book(Req r) {
        User u = user(r);
        long start;
        try {
            start = parse(r.str("class_time"));
        } catch (ParseException e) {
            throw fail(FAIL, "请选择上课时间");
        }
        if (start < now()) {
            throw fail(FAIL, "上课时间已过");
        }
        if (store.lessonsOf(u).stream().anyMatch(l -> l.end() > now())) {
            throw fail(FAIL, "您已预约过课程");
        }
        User teacher = store.users.stream().filter(User::teacher).findFirst().orElseThrow();
        Lesson l = store.addLesson(u, teacher, start, 30, true);
        return map("returnMsg", "预约成功", "lesson_id", l.id, "class_time", format(l.start, TIME));
    }

    /** What the classroom needs for a lesson (AfterClassInfoBean). */
    private Object classInfo(Req r) {
        User u = user(r);
        Lesson l = lessonOf(u, r.num("lesson_id", 0));
        User student = store.user(l.student);
        User teacher = store.user(l.teacher);
        long now = now();
        String status = now < l.start ? "未开始" : now < l.end() ? "上课中" : "已结束";
        return map("id", "" + l.id, "tb_sparring_user_id", "" + student.id, "sparring_time", format(l.start, TIME),
                "class_name", l.name, "is_guide", l.guide ? "1" : "0", "sparring_time_new", timeDesc(l),
                "sparring_time_timestamp", (int) (l.start / 1000), "class_status_text", status,
                "main_tercher_description", l.content, "nickname", student.nick, "photo", url(r, student.avatar),
                "teacher_nickname", teacher.nick, "teacher_photo", url(r, teacher.avatar),
                "im_accid", student.im_accid, "im_acctoken", student.im_token,
                "teacher_im_id", teacher.im_accid, "teacher_im_acctoken", teacher.im_token,
                "new_user_im_id", "" + student.id, "new_teacher_im_id", "" + teacher.id, "audio_channel", l.audio_channel,
                "student_can_in", 15 * 60, "enterprise_phone", store.contact.get("phone"), "now_time", (int) (now / 1000), "show_type", 0);
    }

    /** The student's after-class sheets, newest first (WorkTaskFragment). */
    private Object sheetList(Req r) {
        User u = user(r);
        List<Object> list = new ArrayList<>();
        store.lessonsOf(u).stream().filter(l -> l.sheet != null).sorted(Comparator.comparingLong((Lesson l) -> l.sheet.time).reversed())
                .forEach(l -> {
                    Map<String, Object> item = item(r, l);
                    item.put("addtime", format(l.sheet.time, "yyyy-MM-dd HH:mm"));
                    item.put("all_score", l.sheet.all_score);
                    list.add(item);
                });
        return page(r, list);
    }

    /** One after-class sheet (WorkTaskDetailsActivity, WorkTaskShareDialog). */
    private Object sheetDetails(Req r) {
        User u = user(r);
        Lesson l = lessonOf(u, r.num("lesson_id", 0));
        Sheet sheet = l.sheet;
        if (sheet == null) {
            throw fail(FAIL, "老师正在填写课后单");
        }
        User student = store.user(l.student);
        List<Object> audios = new ArrayList<>();
        sheet.audios.forEach(a -> audios.add(map("url", url(r, a.file()), "secs", a.secs())));
        String[] levels = {"继续加油", "继续加油", "继续加油", "中等", "良好", "优秀"};
        return map("icon", url(r, student.avatar), "usernick", student.nick, "teacher_usernick", store.user(l.teacher).nick,
                "time_desc", timeDesc(l), "all_score", sheet.all_score, "level_desc", levels[sheet.all_score],
                "performance_score", sheet.performance_score, "accuracy_score", sheet.accuracy_score,
                "fluent_score", sheet.fluent_score, "rhythm_score", sheet.rhythm_score, "description", sheet.teacher_comment,
                "record_audio_array", audios, "record_pic_array", sheet.pics.stream().map(f -> url(r, f)).toList(),
                "is_show_share", true, "qrcode_user_to_user", "", "qrcode_user_to_user_desc", "扫码一起练琴");
    }

    /** Students ranked by lessons taken (RankingListActivity). */
    private Object studyList(Req r) {
        User me = user(r);
        List<User> ranked = store.users.stream().filter(u -> !u.teacher())
                .sorted(Comparator.comparingInt((User u) -> -taken(u)).thenComparingInt(u -> u.id)).toList();
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < ranked.size(); i++) {
            User u = ranked.get(i);
            list.add(map("sort", i + 1, "icon", url(r, u.avatar), "usernick", u.nick, "desc", "已上" + taken(u) + "节课"));
        }
        int rank = ranked.indexOf(me) + 1;
        return map("icon", url(r, me.avatar), "usernick", me.nick, "desc", "已上" + taken(me) + "节课",
                "label_desc", rank > 0 ? "第" + rank + "名" : "未上榜", "label_color", "#FF9C00",
                "tips", "坚持练琴，冲上榜首", "title", "学习榜", "list", list);
    }

    // ---- the course screens; schedule_id is the lesson id

    /** CourseDetailsBean: the lesson, its score pictures grouped by tune, and the service contact. */
    private Object courseDetails(Req r) {
        User u = user(r);
        Lesson l = lessonOf(u, r.num("schedule_id", 0));
        User student = store.user(l.student);
        User teacher = store.user(l.teacher);
        Map<String, List<Object>> pages = new LinkedHashMap<>();
        Map<String, Object> groups = new LinkedHashMap<>();
        for (Store.Pic p : l.pics) {
            String key = p.book() + "\n" + p.tune();
            if (!pages.containsKey(key)) {
                pages.put(key, new ArrayList<>());
                groups.put(key, map("book_name", p.book(), "tune_name", p.tune(), "list", pages.get(key)));
            }
            pages.get(key).add(map("schedule_musicscore_id", "" + p.id(), "pic", url(r, p.file())));
        }
        long now = now();
        String status = now < l.start ? "未开始" : now < l.end() ? "上课中" : "已结束";
        return map("datas", map("can_in", 15 * 60, "musicscore_syn_time", 2 * 3600, "enterprise_phone", store.contact.get("phone"),
                "is_used", previous(l) != null, "audio_channel", l.audio_channel, "musicscore_list", new ArrayList<>(groups.values()),
                "contact_us", List.of(map("phone", store.contact.get("phone"), "type", 1, "name", "客服", "show", store.contact.get("detail_time"))),
                "show_type", 0, "lesson_id", "" + l.id, "schedule_id", l.id, "datetime", timeDesc(l), "startime", format(l.start, TIME),
                "remain_second", (int) Math.max(0, (l.start - now) / 1000), "student_id", "" + student.id, "student_name", student.nick,
                "student_photo", url(r, student.avatar), "teacher_id", "" + teacher.id, "teacher_name", teacher.nick,
                "teacher_photo", url(r, teacher.avatar), "course_name", l.name, "is_guide", l.guide ? "1" : "0",
                "study_content", l.content, "schedule_status", status, "duration", l.minutes * 60,
                "student_im_accid", student.im_accid, "student_im_acctoken", student.im_token,
                "teacher_im_accid", teacher.im_accid, "teacher_im_acctoken", teacher.im_token,
                "new_student_im_id", "" + student.id, "new_teacher_im_id", "" + teacher.id));
    }

    /** The score pictures of the student's lesson before this one are put on this one. */
    private Object useLastScores(Req r) {
        Lesson l = lessonOf(user(r), r.num("schedule_id", 0));
        Lesson last = previous(l);
        if (last == null || last.pics.isEmpty()) {
            throw fail(FAIL, "上节课没有乐谱");
        }
        last.pics.forEach(p -> l.pics.add(new Store.Pic(store.nextId(), p.file(), p.book(), p.tune())));
        return msg("同步成功");
    }

    private Object useLastContent(Req r) {
        Lesson l = lessonOf(user(r), r.num("schedule_id", 0));
        Lesson last = previous(l);
        if (last == null) {
            throw fail(FAIL, "没有上节课");
        }
        l.content = last.content;
        return msg("同步成功");
    }

    private Object editContent(Req r) {
        lessonOf(user(r), r.num("schedule_id", 0)).content = r.str("study_content");
        return msg("保存成功");
    }

    /** ids: the score pictures to take off the lesson. */
    private Object deleteScores(Req r) {
        Lesson l = lessonOf(user(r), r.num("schedule_id", 0));
        List<String> ids = list(r, "ids");
        l.pics.removeIf(p -> ids.contains("" + p.id()));
        return msg("删除成功");
    }

    /** ids: the lesson's score pictures in their new order; removed_ids: those taken off. */
    private Object updateScores(Req r) {
        Lesson l = lessonOf(user(r), r.num("schedule_id", 0));
        List<String> order = list(r, "ids");
        List<String> removed = list(r, "removed_ids");
        l.pics.removeIf(p -> removed.contains("" + p.id()));
        l.pics.sort(Comparator.comparingInt(p -> order.contains("" + p.id()) ? order.indexOf("" + p.id()) : order.size()));
        return msg("修改成功");
    }

    /** A photo of a score (file opern_pic) under the name given, put on the lesson. */
    private Object uploadScorePic(Req r) {
        Lesson l = lessonOf(user(r), r.num("schedule_id", 0));
        Upload photo = r.files.get("opern_pic");
        if (photo == null || photo.data().length == 0) {
            throw fail(FAIL, "请选择图片");
        }
        l.pics.add(new Store.Pic(store.nextId(), store.save(photo), "拍照上传", r.str("name")));
        return msg("上传成功");
    }

    private Object lessonScores(Req r) {
        Lesson l = lessonOf(user(r), r.num("schedule_id", 0));
        List<Object> list = new ArrayList<>();
        l.pics.forEach(p -> list.add(map("schedule_musicscore_id", "" + p.id(), "path", url(r, p.file()))));
        return map("list", list);
    }

    /** The tunes of book book_id whose name holds keyword, a page at a time; each page of a tune has the id of its file. */
    private Object tunes(Req r) {
        user(r);
        Store.Book book = store.books.stream().filter(b -> b.id == r.num("book_id", 0)).findFirst().orElse(null);
        if (book == null) {
            throw fail(FAIL, "曲谱书不存在");
        }
        List<Object> list = new ArrayList<>();
        book.tunes.stream().filter(t -> t.name.contains(r.str("keyword"))).forEach(t -> {
            List<Object> pages = new ArrayList<>();
            t.files.forEach(file -> pages.add(map("opern_id", file, "pic", url(r, file))));
            list.add(map("id", "" + t.id, "name", t.name, "opern", pages));
        });
        return page(r, list);
    }

    /** opern_ids: tune pages (from gettunes) put on the lesson. */
    private Object addScores(Req r) {
        Lesson l = lessonOf(user(r), r.num("schedule_id", 0));
        for (String id : list(r, "opern_ids")) {
            for (Store.Book book : store.books) {
                for (Tune tune : book.tunes) {
                    if (tune.files.contains(id)) {
                        l.pics.add(new Store.Pic(store.nextId(), id, book.name, tune.name));
                    }
                }
            }
        }
        return msg("添加成功");
    }

    /** The student's lesson just before this one, or null. */
    private Lesson previous(Lesson l) {
        Lesson last = null;
        for (Lesson other : store.lessonsOf(store.user(l.student))) {
            if (other.start < l.start) {
                last = other;
            }
        }
        return last;
    }

    // ---- legacy stack

    /** RequestSession strips the first and last character of the body, so the key comes quoted. */
    private Object appKey(Req r) {
        return new Raw("application/json; charset=utf-8", "\"" + Store.randomHex(32) + "\"");
    }

    private Object version(Req r) {
        return map("data", store.version);
    }

    /** For the user uid: one group per lesson not over, its student and teacher. */
    private Object channel(Req r) {
        User u = store.user(r.num("uid", 0));
        if (u == null) {
            throw fail(FAIL, "用户不存在");
        }
        List<Object> groups = new ArrayList<>();
        for (Lesson l : store.lessonsOf(u)) {
            if (l.end() > now()) {
                groups.add(List.of(member(store.user(l.student)), member(store.user(l.teacher))));
            }
        }
        return map("datas", groups);
    }

    private Object clientStatus(Req r) {
        Map<String, String> log = new HashMap<>(r.params);
        log.put("urlparam", r.route);
        store.logs.add(log);
        return msg("已记录");
    }

    private Object addLog(Req r) {
        Upload file = r.files.get("log_resource");
        if (file == null) {
            throw fail(FAIL, "没有日志文件");
        }
        Map<String, String> log = new HashMap<>(r.params);
        log.put("log_resource", url(r, store.save(file)));
        store.logs.add(log);
        return msg("已上传");
    }

    /** id: lesson, chapter_opern_id: tune whose pages are added to the lesson's score pictures. */
    private Object addTunePics(Req r) {
        Lesson l = lessonOf(user(r), r.num("id", 0));
        Tune tune = store.tune(r.num("chapter_opern_id", 0));
        if (tune == null) {
            throw fail(FAIL, "曲谱不存在");
        }
        store.addTune(l, tune);
        return msg("添加成功");
    }

    private Object deletePic(Req r) {
        int picId = r.num("pic_id", 0);
        for (Lesson l : store.lessonsOf(user(r))) {
            if (l.pics.removeIf(p -> p.id() == picId)) {
                return msg("删除成功");
            }
        }
        throw fail(FAIL, "图片不存在");
    }

    /** The teacher's after-class sheet for lesson record_id; pictures and audio may come as files. */
    private Object writeSheet(Req r) {
        User u = user(r);
        Lesson l = lessonOf(u, r.num("record_id", 0));
        if (!u.teacher()) {
            throw fail(FAIL, "只有老师可以填写课后单");
        }
        Sheet sheet = new Sheet();
        sheet.all_score = score(r, "all_score");
        sheet.performance_score = score(r, "performance_score");
        sheet.accuracy_score = score(r, "accuracy_score");
        sheet.rhythm_score = score(r, "rhythm_score");
        sheet.fluent_score = score(r, "fluent_score");
        sheet.teacher_comment = r.str("teacher_comment");
        sheet.time = now();
        for (Upload file : r.files.values()) {
            boolean audio = file.type().startsWith("audio/") || file.field().contains("audio")
                    || file.filename().matches("(?i).*\\.(mp3|aac|amr|m4a|wav)");
            if (audio) {
                sheet.audios.add(new Audio(store.save(file), 0));
            } else {
                sheet.pics.add(store.save(file));
            }
        }
        l.sheet = sheet;
        return msg("提交成功");
    }

    private Object heartbeat(Req r) {
        return map("heartbeat_longtime", store.heartbeatLongtime);
    }

    /** The user's lessons not over yet, earliest first (RequestHome). */
    private Object sparringList(Req r) {
        User u = user(r);
        Map<String, Object> page = page(r, store.lessonsOf(u).stream().filter(l -> l.end() > now()).map(l -> (Object) lessonItem(r, l)).toList());
        page.put("enterprise_phone", store.contact.get("phone"));
        page.put("student_can_in", 15 * 60);
        return page;
    }

    /** The score books; with a keyword those whose name or chapters hold it (hasChapter: a chapter does). */
    private Object opernList(Req r) {
        String key = r.str("keyword");
        List<Object> list = new ArrayList<>();
        for (Book b : store.books) {
            boolean chapter = !key.isEmpty() && b.tunes.stream().anyMatch(t -> t.name.contains(key));
            if (key.isEmpty() || chapter || b.name.contains(key)) {
                String cover = b.tunes.isEmpty() || b.tunes.get(0).files.isEmpty() ? "" : b.tunes.get(0).files.get(0);
                list.add(map("id", "" + b.id, "name", b.name, "cover_min", url(r, cover), "author_name", b.author, "hasChapter", chapter ? 1 : 0));
            }
        }
        return page(r, list);
    }

    /** The urls of a lesson's score pictures; sortpic refers to this listing. */
    private Object picList(Req r) {
        User u = user(r);
        Lesson l = lessonOf(u, r.num("id", 0));
        store.listedLesson.put(u.id, l.id);
        return map("data", l.pics.stream().map(p -> url(r, p.file())).toList());
    }

    private Object addPic(Req r) {
        Lesson l = lessonOf(user(r), r.num("id", 0));
        Upload pic = r.files.get("pic");
        if (pic == null || pic.data().length == 0) {
            throw fail(FAIL, "没有图片");
        }
        l.pics.add(new Pic(store.nextId(), store.save(pic)));
        return msg("上传成功");
    }

    /** The score pictures of the student's lesson before this one are put on this one. */
    private Object useLastPics(Req r) {
        Lesson l = lessonOf(user(r), r.num("id", 0));
        Lesson last = previous(l);
        if (last == null || last.pics.isEmpty()) {
            throw fail(FAIL, "上节课没有曲谱");
        }
        last.pics.forEach(p -> l.pics.add(new Pic(store.nextId(), p.file(), p.book(), p.tune())));
        return msg("已使用上节课的曲谱");
    }

    /** sort "2,0,1": the positions, in the user's last picture listing, of the pictures kept, in their new order. */
    private Object sortPics(Req r) {
        User u = user(r);
        Lesson l = lessonOf(u, store.listedLesson.getOrDefault(u.id, 0));
        List<Pic> sorted = new ArrayList<>();
        try {
            for (String index : r.str("sort").split(",")) {
                sorted.add(l.pics.get(Integer.parseInt(index.trim())));
            }
        } catch (RuntimeException e) {
            throw fail(FAIL, "排序有误");
        }
        l.pics.clear();
        l.pics.addAll(sorted);
        return msg("保存成功");
    }

    /** The student's after-class sheets, newest first, with the teacher's name and photo. */
    private Object studentSheets(Req r) {
        return page(r, sheetsOf(user(r), true).stream().map(l -> {
            Map<String, Object> item = lessonItem(r, l);
            item.put("user_photo", url(r, store.user(l.teacher).avatar));
            item.put("all_score", "" + l.sheet.all_score);
            return (Object) item;
        }).toList());
    }

    /** The teacher's lessons over and without a sheet, newest first. */
    private Object teacherUnsent(Req r) {
        return page(r, sheetsOf(user(r), false).stream().map(l -> (Object) lessonItem(r, l)).toList());
    }

    private Object teacherSent(Req r) {
        return page(r, sheetsOf(user(r), true).stream().map(l -> (Object) lessonItem(r, l)).toList());
    }

    /** One sheet by its lesson id (RequestWckhd). */
    private Object legacySheet(Req r) {
        Lesson l = lessonOf(user(r), r.num("id", 0));
        if (l.sheet == null) {
            throw fail(FAIL, "老师正在填写课后单");
        }
        Sheet sheet = l.sheet;
        List<Object> audios = new ArrayList<>();
        sheet.audios.forEach(a -> audios.add(map("url", url(r, a.file()), "secs", "" + a.secs())));
        Map<String, Object> data = lessonItem(r, l);
        data.putAll(map("tb_sparring_nickname", store.user(l.student).nick, "description", l.content,
                "all_score", "" + sheet.all_score, "performance_score", "" + sheet.performance_score,
                "accuracy_score", "" + sheet.accuracy_score, "rhythm_score", "" + sheet.rhythm_score,
                "fluent_score", "" + sheet.fluent_score, "teacher_comment", sheet.teacher_comment, "record_audio_array", audios,
                "record_pic_array", sheet.pics.stream().map(f -> url(r, f)).toList()));
        return map("data", data);
    }

    // ---- helpers

    /** The user's lessons over with (or without) a sheet, newest first. */
    private List<Lesson> sheetsOf(User u, boolean withSheet) {
        return store.lessonsOf(u).stream().filter(l -> withSheet ? l.sheet != null : l.sheet == null && l.end() < now())
                .sorted(Comparator.comparingLong((Lesson l) -> l.start).reversed()).toList();
    }

    /** A lesson as the legacy lists show it, with the student as nickname / photo / user_photo. */
    private Map<String, Object> lessonItem(Req r, Lesson l) {
        User student = store.user(l.student);
        User teacher = store.user(l.teacher);
        return map("id", "" + l.id, "tb_sparring_after_class_log_id", "" + l.id, "sparring_time", format(l.start, TIME),
                "sparring_time_new", timeDesc(l), "sparring_time_timestamp", Math.max(0, (l.start - now()) / 1000),
                "class_name", l.name, "main_tercher_description", l.content, "is_guide", l.guide ? "1" : "0", "audio_channel", l.audio_channel,
                "nickname", student.nick, "photo", url(r, student.avatar), "user_photo", url(r, student.avatar),
                "teacher_nickname", teacher.nick, "teacher_photo", url(r, teacher.avatar), "im_accid", student.im_accid,
                "teacher_im_id", teacher.im_accid, "new_user_im_id", "" + student.id, "new_teacher_im_id", "" + teacher.id);
    }

    private Map<String, Object> login(Req r, User u) {
        return map("returnMsg", "登录成功", "PHPSESSID", store.newSession(u), "userinfo",
                map("userid", "" + u.id, "username", u.phone, "nick", u.nick, "picutre", url(r, u.avatar), "phone", u.phone,
                        "netease_accid", u.im_accid, "netease_token", u.im_token, "is_teacher", u.teacher()));
    }

    /** The user of the request's session. */
    private User user(Req r) {
        Integer id = store.sessions.get(r.session());
        if (id == null) {
            throw fail(LOGIN_EXPIRED, "登录失效，请重新登录");
        }
        return store.user(id);
    }

    private User registered(String phone) {
        User u = store.userByPhone(phone);
        if (u == null) {
            throw fail(NOT_REGISTERED, "该手机号未注册");
        }
        return u;
    }

    /** A list param, sent as the name repeated. */
    private static List<String> list(Req r, String name) {
        return r.str(name).isEmpty() ? List.of() : List.of(r.str(name).split(","));
    }

    private String phone(Req r) {
        String phone = r.str("phone");
        if (!phone.matches("1\\d{10}")) {
            throw fail(FAIL, "请填写正确的手机号");
        }
        return phone;
    }

    private void checkSms(String phone, String code) {
        if (code.isEmpty() || !code.equals(store.sms.get(phone))) {
            throw fail(FAIL, "验证码错误");
        }
    }

    private void setPassword(User u, String pwd) {
        if (pwd.length() < 6 || pwd.length() > 20) {
            throw fail(FAIL, "密码长度为6-20位");
        }
        u.password = pwd;
    }

    private Lesson lessonOf(User u, int id) {
        Lesson l = store.lesson(id);
        if (l == null || !l.has(u)) {
            throw fail(FAIL, "课程不存在");
        }
        return l;
    }

    /** A lesson as the schedule lists show it (NewlyScheduleBean.ListBean and its kin). */
    private Map<String, Object> item(Req r, Lesson l) {
        User teacher = store.user(l.teacher);
        return map("lesson_id", l.id, "startime", format(l.start, TIME), "endtime", format(l.end(), TIME),
                "long_time", l.minutes, "time_desc", timeDesc(l), "teacher_icon", url(r, teacher.avatar),
                "teacher_usernick", teacher.nick,
                "type_label", map("desc", l.guide ? "体验课" : "陪练课", "color", l.guide ? "#FF9C00" : "#0074FF"),
                "type_label_2", l.name, "is_enabled", l.end() < now(), "is_afterclass_grade_done", l.sheet != null);
    }

    /** IndexInfoBean.ScheduleInfoBean.CourseState. */
    private int courseState(Lesson l) {
        long now = now();
        if (l.sheet != null) {
            return 5;
        }
        return now >= l.end() ? 4 : now >= l.start ? 3 : l.start - now < 30 * 60_000L ? 2 : 1;
    }

    /** One page of a list, by the params page (from 1) and num. */
    private static Map<String, Object> page(Req r, List<Object> all) {
        int num = Math.max(1, r.num("num", 10));
        int from = Math.min(all.size(), (Math.max(1, r.num("page", 1)) - 1) * num);
        return map("total_count", all.size(), "total_pages", (all.size() + num - 1) / num,
                "list", new ArrayList<>(all.subList(from, Math.min(all.size(), from + num))));
    }

    private Map<String, Object> member(User u) {
        return map("uid", "" + u.id, "sig", u.im_token, "im_id", u.im_accid, "nick", u.nick, "is_teacher", u.teacher() ? "1" : "0");
    }

    private int taken(User u) {
        return (int) store.lessonsOf(u).stream().filter(l -> l.end() < now()).count();
    }

    private int remaining(User u) {
        return (int) store.lessonsOf(u).stream().filter(l -> l.end() > now()).count();
    }

    private static int score(Req r, String name) {
        try {
            return Math.max(0, Math.min(5, Math.round(Float.parseFloat(r.str(name)))));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String url(Req r, String file) {
        return file == null || file.isEmpty() ? "" : r.base + "files/" + file;
    }

    private static String timeDesc(Lesson l) {
        return format(l.start, "MM月dd日 E HH:mm") + "-" + format(l.end(), "HH:mm");
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static boolean sameDay(long a, long b) {
        return format(a, "yyyy-MM-dd").equals(format(b, "yyyy-MM-dd"));
    }

    private static String format(long millis, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
        f.setTimeZone(ZONE);
        return f.format(new Date(millis));
    }

    private static long parse(String text) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat(text.length() > 16 ? TIME : "yyyy-MM-dd HH:mm", Locale.CHINA);
        f.setTimeZone(ZONE);
        return f.parse(text).getTime();
    }

    private static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Fail fail(String code, String msg) {
        return new Fail(code, msg);
    }

    private static Map<String, Object> msg(String text) {
        return map("returnMsg", text);
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }
}
