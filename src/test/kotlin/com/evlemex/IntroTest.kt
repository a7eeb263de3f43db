/*
 * Drives the intro screen's language picker under Robolectric. Each test launches MainActivity and
 * opens the picker by clicking its header, then checks the list, the stored preference, the
 * relabelled screen or how back presses are handled. The row helper polls the list because its
 * rows may be filled after the click returns, so the tests wait for a known row before asserting
 * on the whole list. Back presses are checked in order: the first closes an open list, and only a
 * second, on the closed screen, reaches the exit prompt.
 */
package com.evlemex

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.evlemex.customViews.LanguagePickerFlexView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class IntroTest {
    /**
     * Returns the parent of the TextView that reads name, which is the clickable row. It polls up
     * to 100 times with 10 ms sleeps and re-reads langList on each pass, and returns null when no
     * row appears.
     */
    private fun row(picker: LanguagePickerFlexView, name: String): View? {
        repeat(100) {
            idle()
            val list = picker.findViewById<android.view.ViewGroup>(R.id.langList)
            findText(list, name)?.let { return it.parent as View }
            Thread.sleep(10)
        }
        return null
    }

    @Test
    fun pickingALanguageStoresItAndShowsTheScreenInIt() {
        launchMain().use { scenario ->
            scenario.onActivity { activity ->
                val picker = activity.findViewById<LanguagePickerFlexView>(R.id.languagePicker)
                activity.findViewById<View>(R.id.headerContainer).performClick()
                idle()
                assertTrue(picker.isListVisible())
                // Picking the row is expected to save the code under "app_language" and relabel
                // the screen, so the label checks run in a fresh onActivity call.
                row(picker, "Русский")!!.performClick()
                idle()
            }
            assertEquals("ru", App.prefs().getString("app_language", null))
            scenario.onActivity { activity ->
                assertEquals("Войти", activity.findViewById<Button>(R.id.nextButton).text.toString())
                assertEquals("Русский", activity.findViewById<TextView>(R.id.titleLanguage).text.toString())
            }
        }
    }

    @Test
    fun pickerOffersOnlyTheLanguagesTheAppHasTextsFor() {
        launchMain().use { scenario ->
            scenario.onActivity { activity ->
                val picker = activity.findViewById<LanguagePickerFlexView>(R.id.languagePicker)
                activity.findViewById<View>(R.id.headerContainer).performClick()
                // Waiting for this row first means the list is filled before it is read whole; the
                // extra sleep and idle let any late rows settle.
                row(picker, "Русский")!!
                Thread.sleep(100); idle()
                // English is the current language, so the list names only the other one
                assertEquals(listOf("Русский"), visibleTexts(picker.findViewById(R.id.langList)))

                // taken out of the window and put back, the picker still fills its list
                val parent = picker.parent as android.view.ViewGroup
                // Reinserting at the same index keeps the layout order; reload is then called
                // explicitly, and the row must appear again.
                val index = parent.indexOfChild(picker)
                parent.removeView(picker)
                parent.addView(picker, index)
                picker.reload()
                assertNotNull(row(picker, "Русский"))
            }
        }
    }

    @Test
    fun backCollapsesAnOpenLanguageListFirst() {
        launchMain().use { scenario ->
            scenario.onActivity { activity ->
                val picker = activity.findViewById<LanguagePickerFlexView>(R.id.languagePicker)
                activity.findViewById<View>(R.id.headerContainer).performClick()
                idle()
                // Going through the dispatcher, as the system back key does, lets the picker's
                // callback take the press before the screen's own exit handling.
                activity.onBackPressedDispatcher.onBackPressed()
                idle()
                assertFalse(picker.isListVisible())
                // with the list closed, the start screen asks for a second press
                activity.onBackPressedDispatcher.onBackPressed()
                assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast())
                // The toast, the flag and the not-finishing state together show that the first
                // press on a closed list only arms the exit.
                assertTrue(activity.backPressedOnce)
                assertFalse(activity.isFinishing)
            }
        }
    }
}
