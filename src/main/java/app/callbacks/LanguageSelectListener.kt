/*
 * Callback for a language picked from a list, by its position.
 */
package app.callbacks

interface LanguageSelectListener {
    fun onLanguageSelected(pos: Int)
}
