/*
 * Holds a weather icon resource id and its display name, for the picker grid and diary rows.
 */
package com.weather.picker

class WeatherBean(
    var iconId: Int = 0, var name: String? = ""
) {}
