// Stand-in for kotlin-android-extensions synthetic views of layout bind_phone_activity
package kotlinx.android.synthetic.main.bind_phone_activity

import android.app.Activity
import android.widget.EditText
import com.garnovex.haoxue.R

/**
 * Finds the view on every access; the plugin's synthetic properties cache found views per
 * activity.
 */
val Activity.et_oldphone: EditText get() = findViewById<EditText>(R.id.et_oldphone)!!
val Activity.et_newphone: EditText get() = findViewById<EditText>(R.id.et_newphone)!!
val Activity.et_code: EditText get() = findViewById<EditText>(R.id.et_code)!!
