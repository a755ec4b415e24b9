// The stand-in phone: Robolectric runs the app as a phone would, from the launcher activity of the
// manifest, against the local stand-in servers of stubs/server (every install*Routes() there), and
// follows a script. Left out of the normal test run (pom excludes StandInPhone*). Run:
//   mvn -B test -Dtest=StandInPhone -Dsurefire.failIfNoSpecifiedTests=false \
//       -Dphone.script=stubs/device/start.txt [-Dphone.gallery=DIR] [-Dphone.out=target/phone]
// Script, one step a line ('#' starts a comment):
//   tap <id> [n]          click the n-th shown view (default 1) with that id name, top window first
//   type <id> <text>      set the text of a view
//   back                  press Back in the top window
//   wait <ms>             let the phone's clock run (drawing a frame every 100 ms, so view animations run and end)
//   answer <code> [k=v..] answer the activity the app started last (code: OK, CANCELED or a number;
//                         data=<uri> sets the result's data, other pairs are string extras)
//   shot <name>           save <phone.out>/<name>.png of the top window, dialogs included
//   texts                 print the texts on screen (also printed after every step)
//   pull <id> down|up     a finger pull on a refresh layout (up: its content scrolled to the end first)
//   swipe <id> [n]        open the swipe menu of row n (default 1) of a SwipeRecyclerView, tap its first item
//   drag <id> <dy>        scroll a view (list, wheel, ScrollView) by dy px with a finger, no fling, and let it settle
//   notifications         list the posted notifications: id, channel, title/text and their custom views
//   tapnotification <id> [viewId]  fire the notification's content intent, or tap that view of its custom view
//   widget                run the app widget provider's update for widget id 1 and print the views it pushed
//   tapwidget <viewId>    tap that view of the widget
//   relaunch              start the launcher activity again, as the launcher icon does after the app closed
//   config <key> <json>   change what the stand-in backend answers for that configKey (e.g. a newer version)
//   refuse <permission> [never]  take the permission away and refuse the app's pending request for it, as the
//                         user in the platform's dialog (never: "don't ask again", later requests are refused at once)
//   start <class> [k=v..] start that activity from the top one, as a caller would (a number is an int extra)
// {month} / {month-N} in a step: today's (N months before) short month name, as date pickers show it.
// The gallery: the images of phone.gallery are what MediaStore.Images answers; all permissions
// the manifest asks for are granted (until 'refuse'); services the app starts are run (and reported running);
// after each step and wait the windows are drawn at the phone's time, as a device draws its frames.
package com.stub.device

import android.app.Activity
import android.app.ActivityManager
import android.app.NotificationManager
import android.app.Service
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import android.provider.MediaStore
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.ViewConfiguration
import android.view.WindowManagerGlobal
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RemoteViews
import android.widget.TextView
import com.yanzhenjie.recyclerview.SwipeMenuView
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.stub.server.StubServer
import com.stub.server.backendConfigs
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import testkit.WallpaperShadow
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.lang.reflect.Proxy
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi", shadows = [WallpaperShadow::class])
class StandInPhone {
    private class Screen(val ctl: ActivityController<out Activity>, val intent: Intent, val caller: Activity?) {
        val act: Activity get() = ctl.get()
    }

    private val app = RuntimeEnvironment.getApplication()
    private val stack = ArrayList<Screen>()
    private var lastStarted: Pair<Intent, Activity?>? = null
    private var toasts = 0
    private val errors = ArrayList<String>()
    private val out = File(System.getProperty("phone.out") ?: "target/phone")
    private val services = ArrayList<Service>()
    private var widget: View? = null
    private lateinit var launch: Intent
    private val never = HashSet<String>()
    private val screen by lazy { app.resources.displayMetrics.let { Bitmap.createBitmap(it.widthPixels, it.heightPixels, Bitmap.Config.ARGB_8888) } }
    private val nm get() = app.getSystemService(NotificationManager::class.java)

    @Test
    fun run() {
        val script = File(System.getProperty("phone.script") ?: error("set -Dphone.script=FILE"))
        out.mkdirs()
        println("phone: server " + StubServer.start())
        installRoutes()
        GalleryProvider.dir = System.getProperty("phone.gallery")?.let(::File)
        GalleryProvider.saved = File(out, "saved")
        Robolectric.setupContentProvider(GalleryProvider::class.java, MediaStore.AUTHORITY)
        val pm = app.packageManager
        pm.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions?.let {
            shadowOf(app).grantPermissions(*it)
        }
        launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = pm.queryIntentActivities(launch, 0).first().activityInfo
        println("phone: launch ${info.name}")
        start(launch.setClassName(app.packageName, info.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null)
        settle()
        printScreen()
        val months = DateFormatSymbols.getInstance().shortMonths
        script.readLines().map { it.substringBefore('#').trim() }.filter { it.isNotEmpty() }.map { l ->
            l.replace(Regex("\\{month(-\\d+)?}")) { months[Math.floorMod(Calendar.getInstance()[Calendar.MONTH] +
                (it.groupValues[1].ifEmpty { "0" }.toInt()), 12)] }
        }.forEach { line ->
            println("\n>>> $line")
            try {
                step(line)
            } catch (e: Throwable) {
                errors += "$line: $e"
                println("phone: FAILED $line: $e")
            }
            settle()
            printScreen()
        }
        assertTrue("steps failed:\n" + errors.joinToString("\n"), errors.isEmpty())
    }

    private fun step(line: String) {
        val w = line.split(Regex("\\s+"))
        when (w[0]) {
            "tap" -> tap(find(w[1], w.getOrNull(2)?.toInt() ?: 1))
            "type" -> (find(w[1], 1) as TextView).apply { requestFocus(); setText(line.split(Regex("\\s+"), 3).getOrElse(2) { "" }) }
            "back" -> roots().last().let { r ->
                val t = SystemClock.uptimeMillis()
                r.dispatchKeyEvent(KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0))
                r.dispatchKeyEvent(KeyEvent(t, t + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0))
            }
            "wait" -> {
                var left = w[1].toLong()
                while (left > 0) {
                    val d = minOf(left, 100L)
                    ShadowLooper.idleMainLooper(d, TimeUnit.MILLISECONDS)
                    frame()
                    Thread.sleep(5)
                    left -= d
                    follow()
                }
            }
            "answer" -> answer(w.drop(1))
            "shot" -> shot(w[1])
            "texts" -> Unit
            "pull" -> (find(w[1], 1) as ViewGroup).let { l ->
                val up = w[2] == "up"
                l.getChildAt(0).scrollBy(0, if (up) 1 shl 20 else -(1 shl 20))
                drag(l, 0f, if (up) -1000f else 1000f)
            }
            "swipe" -> (find(w[1], 1) as SwipeRecyclerView).let { rv ->
                val i = (w.getOrNull(2)?.toInt() ?: 1) - 1
                rv.smoothOpenRightMenu(i)
                settle()
                tap(views(rv.findViewHolderForAdapterPosition(i)!!.itemView).filterIsInstance<SwipeMenuView>().first { it.childCount > 0 }.getChildAt(0))
            }
            "drag" -> find(w[1], 1).let { v -> val d = w[2].toFloat(); drag(v, 0f, -d - Math.signum(d) * ViewConfiguration.get(v.context).scaledTouchSlop) }
            "notifications" -> nm.activeNotifications.forEach { s ->
                val e = s.notification.extras
                println("  notification ${s.id} channel ${s.notification.channelId} " + listOfNotNull(e.getCharSequence("android.title"),
                    e.getCharSequence("android.text")).joinToString(" / "))
                (s.notification.contentView ?: s.notification.bigContentView)?.let { describe(remote(it), "    ") }
            }
            "tapnotification" -> nm.activeNotifications.first { it.id == w[1].toInt() }.notification.let { n ->
                if (w.size > 2) tap(within(remote(n.contentView ?: n.bigContentView), w[2])) else n.contentIntent.send()
            }
            "widget" -> {
                val s = Class.forName("com.android.internal.appwidget.IAppWidgetService")
                AppWidgetManager::class.java.getDeclaredField("mService").apply { isAccessible = true }.set(AppWidgetManager.getInstance(app),
                    Proxy.newProxyInstance(s.classLoader, arrayOf(s)) { _, _, a -> a?.filterIsInstance<RemoteViews>()?.firstOrNull()?.let { widget = remote(it) }; null })
                val update = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.packageName)
                val r = app.packageManager.queryBroadcastReceivers(update, 0).first().activityInfo
                println("  update ${r.name} for widget 1")
                (Class.forName(r.name).getDeclaredConstructor().newInstance() as BroadcastReceiver)
                    .onReceive(app, update.setClassName(app, r.name).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(1)))
                describe(widget ?: error("no views pushed"), "  widget ")
            }
            "tapwidget" -> tap(within(widget ?: error("run 'widget' first"), w[1]))
            "relaunch" -> start(Intent(launch).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK), null)
            "config" -> backendConfigs[w[1]] = line.split(Regex("\\s+"), 3)[2]
            "refuse" -> {
                shadowOf(app).denyPermissions(w[1])
                if (w.getOrNull(2) == "never") never += w[1]
                lastStarted?.takeIf { it.first.action == PackageManager.ACTION_REQUEST_PERMISSIONS }?.let { answerPermissions(it.first, it.second!!) }
            }
            "start" -> stack.last().act.startActivity(Intent().setClassName(app, w[1]).apply {
                w.drop(2).map { it.split('=', limit = 2) }.forEach { (k, v) -> v.toIntOrNull()?.let { putExtra(k, it) } ?: putExtra(k, v) }
            })
            else -> error("unknown step")
        }
    }

    // ---- the activity stack ----

    private fun start(intent: Intent, caller: Activity?) {
        lastStarted = intent to caller
        val cn = intent.component ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo
            ?.let { android.content.ComponentName(it.packageName, it.name) }
        if (cn == null || cn.packageName != app.packageName) {
            if (intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS &&
                intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!.all { it in never }) return answerPermissions(intent, caller!!)
            println("phone: started outside the app: $intent (answer it with 'answer')")
            return
        }
        @Suppress("UNCHECKED_CAST") val cls = Class.forName(cn.className) as Class<out Activity>
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) stack.forEach { it.act.finish() }
        val same = stack.indexOfLast { it.act.javaClass == cls && !it.act.isFinishing }
        if (same >= 0 && intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0) {
            stack.drop(same + 1).forEach { it.act.finish() }
            stack[same].ctl.newIntent(intent)
            return
        }
        println("phone: start ${cls.simpleName}")
        stack.lastOrNull()?.ctl?.pause()
        val s = Screen(Robolectric.buildActivity(cls, intent).setup(), intent, caller)
        stack.lastOrNull()?.ctl?.stop()
        stack += s
    }

    /** Starts what the app asked for and closes what it finished; results go back to the caller. */
    private fun follow() {
        while (true) {
            val next = shadowOf(app).nextStartedActivity
            if (next != null) { start(next, stack.lastOrNull { !it.act.isFinishing }?.act); continue }
            val svc = shadowOf(app).nextStartedService
            if (svc != null) { if (svc.component?.packageName == app.packageName) runService(svc); continue }
            val gone = stack.lastOrNull { it.act.isFinishing || it.act.isDestroyed } ?: return
            val top = gone == stack.last()
            stack.remove(gone)
            println("phone: finish ${gone.act.javaClass.simpleName}")
            if (top) gone.ctl.pause()
            val caller = gone.caller
            if (caller != null && !caller.isDestroyed) runCatching {
                shadowOf(caller).receiveResult(gone.intent, shadowOf(gone.act).resultCode, shadowOf(gone.act).resultIntent)
            }
            if (top) stack.lastOrNull()?.ctl?.restart()?.resume()
            if (!gone.act.isDestroyed) gone.ctl.stop().destroy()
            if (stack.isEmpty()) println("phone: the app has closed")
        }
    }

    private fun runService(i: Intent) {
        @Suppress("UNCHECKED_CAST") val cls = Class.forName(i.component!!.className) as Class<out Service>
        val running = services.firstOrNull { it.javaClass == cls }
        println("phone: ${if (running != null) "start command to" else "start"} service ${cls.simpleName}")
        // The start id is the count of running services plus one, so repeated commands to one
        // service get the same id. The platform instead counts up with each start of that service.
        running?.onStartCommand(i, 0, services.size + 1)
            ?: run { services += Robolectric.buildService(cls, i).create().startCommand(0, services.size + 1).get() }
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(services.map { s ->
            ActivityManager.RunningServiceInfo().apply { service = ComponentName(app, s.javaClass) } })
    }

    private fun settle() {
        repeat(12) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            frame()
            follow()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        follow()
    }

    /** The platform's answer to a permission request: each permission as the phone holds it; a refused one asks for a
     *  rationale next time unless it was refused with "don't ask again". */
    private fun answerPermissions(request: Intent, caller: Activity) {
        lastStarted = null
        val names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
        val results = names.map { app.checkSelfPermission(it) }.toIntArray()
        names.filterIndexed { i, _ -> results[i] != PackageManager.PERMISSION_GRANTED }
            .forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, it !in never) }
        println("phone: permissions ${names.joinToString()} answered ${results.joinToString()}")
        shadowOf(caller).receiveResult(request, Activity.RESULT_OK, Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results))
    }

    private fun answer(args: List<String>) {
        val (intent, caller) = lastStarted ?: error("nothing was started")
        val code = when (args.firstOrNull()) { "OK" -> Activity.RESULT_OK; "CANCELED", null -> Activity.RESULT_CANCELED; else -> args[0].toInt() }
        val data = Intent()
        args.drop(1).forEach {
            val (k, v) = it.split('=', limit = 2).let { p -> p[0] to p.getOrElse(1) { "" } }
            if (k == "data") data.data = Uri.parse(v) else data.putExtra(k, v)
        }
        val inApp = stack.lastOrNull { it.intent === intent }
        if (inApp != null) inApp.act.apply { setResult(code, data); finish() }
        else shadowOf(caller ?: error("no caller to answer")).receiveResult(intent, code, data)
    }

    // ---- windows and views ----

    /** The top activity's window and the windows above it (dialogs, pop-ups), bottom first. */
    private fun roots(): List<View> {
        val all = WindowManagerGlobal.getInstance().windowViews.filter { it.isAttachedToWindow && it.visibility == View.VISIBLE }
        val decor = stack.lastOrNull()?.act?.window?.decorView
        val i = all.indexOf(decor)
        return if (i >= 0) all.drop(i) else all.ifEmpty { error("no window on screen") }
    }

    private fun idOf(name: String) = (if (':' in name) app.resources.getIdentifier(name.replace(":", ":id/"), null, null)
        else app.resources.getIdentifier(name, "id", app.packageName)).also { require(it != 0) { "no id $name" } }

    private fun find(name: String, n: Int): View {
        val id = idOf(name)
        val hits = roots().reversed().flatMap { r -> views(r).filter { it.id == id && it.isShown } }
        return hits.getOrNull(n - 1) ?: error("no shown view $name" + if (n > 1) " #$n" else "")
    }

    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    private fun within(root: View, name: String) = idOf(name).let { id -> views(root).firstOrNull { it.id == id } ?: error("no view $name") }

    private fun remote(rv: RemoteViews): View = rv.apply(app, FrameLayout(app))

    /** A finger from the middle of [v] moved by (dx, dy) in ten steps, held still, then lifted (so no fling). */
    private fun drag(v: View, dx: Float, dy: Float) {
        val loc = IntArray(2).also(v::getLocationInWindow)
        val t = SystemClock.uptimeMillis()
        fun send(a: Int, f: Float, ms: Long) = v.rootView.dispatchTouchEvent(
            MotionEvent.obtain(t, t + ms, a, loc[0] + v.width / 2f + dx * f, loc[1] + v.height / 2f + dy * f, 0))
        send(MotionEvent.ACTION_DOWN, 0f, 0)
        for (i in 1..10) send(MotionEvent.ACTION_MOVE, i / 10f, 16L * i)
        send(MotionEvent.ACTION_MOVE, 1f, 900)
        send(MotionEvent.ACTION_UP, 1f, 1000)
    }

    private fun tap(v: View) {
        if (v.isClickable || v.width == 0) { v.performClick(); return }
        val loc = IntArray(2).also(v::getLocationInWindow)
        val x = loc[0] + v.width / 2f
        val y = loc[1] + v.height / 2f
        val t = SystemClock.uptimeMillis()
        v.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        v.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    private fun idName(v: View) = if (v.id == View.NO_ID) null else runCatching { app.resources.getResourceEntryName(v.id) }.getOrNull()

    private fun printScreen() {
        val top = stack.lastOrNull() ?: return println("phone: no activity on screen")
        val rs = runCatching { roots() }.getOrDefault(emptyList())
        println("screen: ${top.act.javaClass.name}" + if (rs.size > 1) " + ${rs.size - 1} window(s) above" else "")
        rs.reversed().forEach { r ->
            if (r != top.act.window.decorView) println("  [window ${r.javaClass.simpleName}]") else if (rs.size > 1) println("  [activity]")
            describe(r, "  ")
        }
        val n = ShadowToast.shownToastCount()
        if (n > toasts) { toasts = n; println("  toast: ${ShadowToast.getTextOfLatestToast()}") }
    }

    private fun describe(r: View, pre: String) = views(r).filter { v -> generateSequence(v) { it.parent as? View }.all { it.visibility == View.VISIBLE } }.forEach { v ->
        val id = idName(v)
        val text = (v as? TextView)?.let { t -> t.text?.toString()?.takeIf { it.isNotBlank() }
            ?: (t as? EditText)?.hint?.let { "(hint) $it" } }
        if (text != null) println("$pre${id ?: "-"}: ${text.replace('\n', ' ')}")
        else if (id != null && v.isClickable) println("$pre[$id]")
    }

    /** Draws the top windows at the phone's time, as a device's frame does (view animations step and end in it). */
    private fun frame(rs: List<View> = runCatching { roots() }.getOrDefault(emptyList())): Bitmap {
        val bmp = screen
        val c = Canvas(bmp)
        c.drawColor(Color.WHITE)
        rs.forEach { r ->
            ReflectionHelpers.getField<Any?>(r, "mAttachInfo")?.let { ReflectionHelpers.setField(it, "mDrawingTime", SystemClock.uptimeMillis()) }
            val lp = r.layoutParams as? WindowManager.LayoutParams
            if (lp != null && lp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0)
                c.drawColor(Color.argb((lp.dimAmount * 255).toInt(), 0, 0, 0))
            val at = Rect()
            Gravity.apply(lp?.gravity ?: Gravity.CENTER, r.width, r.height, Rect(0, 0, bmp.width, bmp.height), lp?.x ?: 0, lp?.y ?: 0, at)
            c.save()
            c.translate(at.left.toFloat(), at.top.toFloat())
            r.draw(c)
            c.restore()
        }
        return bmp
    }

    private fun shot(name: String) {
        val bmp = frame(roots())
        val f = File(out, "$name.png")
        f.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("phone: shot ${f.path}")
    }

    /** Calls every install*Routes() of the stand-in servers' *Routes.kt files. */
    private fun installRoutes() {
        val dir = File(javaClass.classLoader!!.getResource("com/stub/server/StubServer.class")!!.toURI()).parentFile
        dir.listFiles { f -> f.name.endsWith("RoutesKt.class") }!!.sorted().forEach { f ->
            Class.forName("com.stub.server." + f.name.removeSuffix(".class")).methods
                .filter { it.name.matches(Regex("install\\w*Routes")) && it.parameterCount == 0 }
                .forEach { it.invoke(null); println("phone: ${it.name}()") }
        }
    }
}

/** MediaStore for the phone: images are the files of the gallery folder and those the app saved. */
class GalleryProvider : ContentProvider() {
    companion object {
        var dir: File? = null
        var saved: File? = null
        private val added = ArrayList<File>()
    }

    private fun files(): List<File> = ((dir?.listFiles()?.filter {
        it.extension.lowercase() in setOf("jpg", "jpeg", "png", "bmp", "webp", "gif")
    } ?: emptyList()).sortedByDescending { it.lastModified() }) + added

    override fun onCreate() = true

    /**
     * The projection, selection, its args and the sort order are ignored, so every column and
     * every row comes back. MediaStore applies them.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        val cols = arrayOf("_id", "_data", "_display_name", "mime_type", "_size", "date_added", "date_modified", "bucket_display_name")
        val c = MatrixCursor(cols)
        // Only image URIs are answered here, while MediaStore also answers video, audio and file
        // URIs.
        if (!uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) return c
        val id = runCatching { ContentUris.parseId(uri) }.getOrDefault(-1L)
        // Ids are positions in the current list: newest gallery file first, saved files after.
        // They shift when the folder changes, unlike MediaStore's ids, which stay with the item.
        files().forEachIndexed { i, f ->
            if (id < 0 || id == i + 1L) c.addRow(arrayOf<Any>(i + 1L, f.absolutePath, f.name,
                "image/" + f.extension.lowercase().replace("jpg", "jpeg"), f.length(), f.lastModified() / 1000,
                f.lastModified() / 1000, f.parentFile?.name ?: ""))
        }
        return c
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // Only the display name is used. Other values such as the relative path and MIME type are
        // ignored, unlike in MediaStore.
        val f = File(saved, values?.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) ?: "${System.currentTimeMillis()}.png")
        f.parentFile.mkdirs()
        f.createNewFile()
        added += f
        return ContentUris.withAppendedId(uri, files().size.toLong())
    }

    /**
     * An id past the list throws IndexOutOfBoundsException here, where MediaStore throws
     * FileNotFoundException.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(files()[ContentUris.parseId(uri).toInt() - 1], ParcelFileDescriptor.parseMode(mode))

    override fun getType(uri: Uri) = "image/*"
    /**
     * Delete and update change nothing and report 0 rows, unlike MediaStore.
     */
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}
