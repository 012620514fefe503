package taldator.app;

/**
 * Broadcast actions of the app.
 */
public final class AppActions {
    private AppActions() {
    }

    /** The exit broadcast, the same action that BaseActivity and RxBaseActivity listen on. */
    public static final class ExitAction {
        /**
         * Returns AppConstants.BD_EXIT_APP, so change the action there, not here.
         */
        public static String get() {
            return AppConstants.INSTANCE.getBD_EXIT_APP();
        }
    }
}
