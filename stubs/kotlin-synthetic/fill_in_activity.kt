// Stand-in for kotlin-android-extensions synthetic views of layout fill_in_activity
package kotlinx.android.synthetic.main.fill_in_activity

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.garnovex.haoxue.R

/**
 * Calls findViewById on each access, where the plugin keeps a per-activity view cache.
 */
val Activity.et_name: EditText get() = findViewById<EditText>(R.id.et_name)!!
val Activity.et_phone: EditText get() = findViewById<EditText>(R.id.et_phone)!!
val Activity.iv_return: View get() = findViewById<View>(R.id.iv_return)!!
val Activity.btn_sumbit: View get() = findViewById<View>(R.id.btn_sumbit)!!
