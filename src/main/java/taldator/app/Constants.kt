package taldator.app

object Constants {

    /**
     * Key string used to signal leaving the app.
     */
    val BD_EXIT_APP = "bd_exit"
}
