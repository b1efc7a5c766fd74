@file:JvmName("ActionBarExtensions")

package extensions

import androidx.annotation.IdRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

/** Makes the toolbar with [toolbarId] the screen's action bar and runs [block] on it. */
fun AppCompatActivity.setupActionBar(@IdRes toolbarId: Int, block: ActionBar.() -> Unit) {
    setSupportActionBar(findViewById<Toolbar>(toolbarId))
    supportActionBar?.block()
}
