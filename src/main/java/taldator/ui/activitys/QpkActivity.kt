/*
 * Shows a QpkFragment created with "add" and an empty second argument, placed into R.id.container
 * of activity_qpk without a toolbar.
 */
package taldator.ui.activitys

import android.os.Bundle
import taldator.base.BaseActivity
import taldator.ui.fragments.QpkFragment
import yusi.tv.taldator.R

class QpkActivity : BaseActivity() {
    override fun useToolbar(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragment = QpkFragment.newInstance("add", "")
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment, "").commit()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_qpk
    }
}
