/*
 * Holds a single app-wide string constant for other code to reference.
 */
package taldator.app

object AppConstants {

    val BD_EXIT_APP = "bd_exit"
}
