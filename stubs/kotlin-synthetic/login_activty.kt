// Stand-in for kotlin-android-extensions synthetic views of layout login_activty
package kotlinx.android.synthetic.main.login_activty

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.garnovex.haoxue.R

/**
 * Each access repeats findViewById; the plugin-generated properties cache views per activity.
 */
val Activity.root: View get() = findViewById<View>(R.id.root)!!
val Activity.et_phone: EditText get() = findViewById<EditText>(R.id.et_phone)!!
val Activity.btn_getcode: View get() = findViewById<View>(R.id.btn_getcode)!!
val Activity.btn_bindwechat: TextView get() = findViewById<TextView>(R.id.btn_bindwechat)!!
val Activity.iv_return: View get() = findViewById<View>(R.id.iv_return)!!
