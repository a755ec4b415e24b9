/*
 * A mood choice: a drawable resource id and a display name.
 */
package com.weather.picker

class Mood(var iconId: Int = 0, var name: String? = "")
