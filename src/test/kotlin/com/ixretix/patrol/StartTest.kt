package com.ixretix.patrol

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun freshInstallOpensSettingsInFirstRunModeAndFinishes() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val next: Intent = shadowOf(main).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, next.component?.className)
        assertTrue(next.getBooleanExtra("first", false))
        assertTrue(main.isFinishing)
    }
}
