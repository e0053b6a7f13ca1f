/*
 * Shows ReportDialogFragment on a plain FragmentActivity themed with the app theme. Submit must
 * stay disabled until a reason is checked. Submitting must then replace the report dialog with a
 * MessageDialogFragment tagged a that shows the submitted title and message.
 */
package ui.report

import android.app.Application
import android.os.Looper
import java.time.Duration
import android.widget.RadioButton
import androidx.fragment.app.FragmentActivity
import app.dialog.MessageDialogFragment
import com.caltabex.welnodor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReportDialogFragmentTest {
    @Test
    fun submitIsEnabledByAReasonAndShowsTheSubmittedMessage() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Sets the app theme before the dialog is shown so its layout inflates with the app's
        // styles.
        activity.setTheme(R.style.Theme_WelnoDor)
        val report = ReportDialogFragment()
        report.show(activity.supportFragmentManager, "c")
        // A second of looper time lets the show transaction and any delayed setup run before the
        // views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        val submit = report.binding.submitView
        assertFalse(submit.isEnabled)
        report.binding.root.findViewById<RadioButton>(R.id.rb_violence)!!.isChecked = true
        submit.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(activity.supportFragmentManager.findFragmentByTag("c"))
        val message = activity.supportFragmentManager.findFragmentByTag("a") as MessageDialogFragment
        assertEquals(activity.getString(R.string.txt_report_submitted), message.binding.subtitleText.text)
        assertEquals(activity.getString(R.string.msg_report_submitted), message.binding.valueText.text)
    }
}
