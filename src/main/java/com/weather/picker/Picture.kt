/*
 * Wraps a single drawable resource id used as a diary's picture.
 */
package com.weather.picker

class Picture(var iconId: Int = 0)
