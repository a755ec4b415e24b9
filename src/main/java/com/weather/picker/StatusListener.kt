/*
 * Single callback that CalendarActivity implements to reload after a diary edit.
 */
package com.weather.picker

interface StatusListener {
    fun edit(status: String)
}
