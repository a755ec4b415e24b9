package com.weather.picker

/**
 * Plain data holder; time, when set, is compared by content to find diaries from the same date.
 */
class Diary(
    var id: Int = 0,
    var time: IntArray? = null,//时间
    var title: String? = "",//标题
    var content: String? = "",//内容
    var weatherBean: WeatherBean? = null,//天气
    var feelBean: Mood? = null,//心情
    var imageBean: Picture? = null//图标
)
