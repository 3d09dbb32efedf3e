/*
 * Each init call queues one "app_start" event, so calling it twice records two starts.
 */
package tracking

import app.share.AnalyticsUtils

/**
 * Reports each start of the app as an analytics event; the event is sent with the next flush of
 * the event queue.
 */
object StartupReporter {

    const val EVENT_APP_START = "app_start"

    fun init() {
        AnalyticsUtils.EventQueue.recordEvent(EVENT_APP_START)
    }
}
