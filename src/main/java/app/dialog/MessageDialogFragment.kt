/*
 * A dialog fragment showing a title, a message and an OK button. `E` reads the title and message
 * from the `DIALOG_TITLE` and `DIALOG_MESSAGE` arguments. `F` inflates `dialog_message`, checks
 * its three child views, stores them in `binding` and sets up the window. `O` then fills the views
 * and wires the button. `binding` is `lateinit`, so `O` relies on `F` having completed first.
 */
package app.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableRow
import android.widget.TextView
import androidx.activity.d_2
import androidx.fragment.app.v
import com.caltabex.welnodor.R
import app.util.a0_2
import app.util2.a_2
import viewbinding.ReportDialogBinding

class MessageDialogFragment : v() {
    var title: String = ""
    var message: String = ""
    lateinit var binding: ReportDialogBinding

    override fun E(savedInstanceState: Bundle?) {
        super.E(savedInstanceState)
        val args = f_2
        if (args != null) {
            // A missing key gives an empty string, and an empty title makes `O` hide the title
            // view.
            title = args.getString("DIALOG_TITLE") ?: ""
            message = args.getString("DIALOG_MESSAGE") ?: ""
        }
    }

    override fun F(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root: View = inflater.inflate(R.layout.dialog_message, container, false)
        // Id reported when a required child view is missing
        var missingId = R.id.btn_ok
        // Views are checked in the order `btn_ok`, `tv_message`, `tv_title`, and `missingId` is
        // advanced before each lookup. If, for example, `tv_message` is absent, the exception
        // names `tv_message`.
        val btnOk = a_2.c(root, R.id.btn_ok) as TextView?
        if (btnOk != null) {
            missingId = R.id.tv_message
            val tvMessage = a_2.c(root, R.id.tv_message) as TextView?
            if (tvMessage != null) {
                missingId = R.id.tv_title
                val tvTitle = a_2.c(root, R.id.tv_title) as TextView?
                if (tvTitle != null) {
                    binding = ReportDialogBinding(
                        root as TableRow,
                        btnOk,
                        tvMessage,
                        tvTitle,
                        3
                    )

                    // -1 and -2 are `MATCH_PARENT` width and `WRAP_CONTENT` height, and feature 1
                    // is `FEATURE_NO_TITLE`. `ColorDrawable(0)` is fully transparent. When `a1` is
                    // null, all three window steps are skipped.
                    a1?.getWindow()?.setLayout(-1, -2)
                    a1?.getWindow()?.requestFeature(1)
                    a1?.getWindow()?.setBackgroundDrawable(ColorDrawable(0))
                    i0(false)

                    return binding.root as TableRow
                }
            }
        }
        val missingName = root.getResources().getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(missingName))
    }

    override fun O(view: View) {
        val binding = binding
        val title = binding.tvTitle as TextView
        // `GONE` rather than `INVISIBLE`, so an empty title takes no space in the layout.
        title.setVisibility(if (this.title.isEmpty()) View.GONE else View.VISIBLE)
        title.setText(this.title)
        val message = binding.tvMessage as TextView
        message.setText(this.message)

        val okButton = binding.btnOk as TextView
        a0_2.b(okButton, d_2(this, 2))
    }

    companion object {
        const val NO_FLAGS = 0
    }
}
