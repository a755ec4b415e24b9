package com.common.util

import org.junit.Assert.assertEquals
import org.junit.Test

class UpdateCheckerTest {
    @Test fun onlyAHigherServerVersionIsAnUpdate() {
        for ((local, remote, newer) in listOf(
            Triple("1.0.0", "1.0.1", true), Triple("1.0.0", "1.0.0", false), Triple("1.2.0", "1.1.9", false),
            Triple("1.9.0", "1.10.0", true), Triple("1.0", "1.0.0", false), Triple("1.0.0", "1.0.0.1", true),
            Triple("1.0.0", "V1.1.0", true), Triple("2.0.0", "", false))) {
            assertEquals("$local -> $remote", newer, UpdateChecker.isUpdata(local, remote))
        }
    }
}
