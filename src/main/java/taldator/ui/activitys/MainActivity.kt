/*
 * Keeps three tab fragments in one container and switches by showing one and hiding the others, so
 * each tab keeps its state. In onCreate each fragment is first looked up by its index tag, which
 * finds the ones the fragment manager restored. Only a missing one is created anew, in the teacher
 * or student form chosen by UserSession. The list index, the fragment tag and the radio button's
 * position in its group must all line up.
 */
package taldator.ui.activitys

import android.os.Bundle
import android.support.v4.app.Fragment
import android.widget.RadioGroup
import taldator.base.BaseActivity
import taldator.ui.fragments.AfClassStudentFragment
import taldator.ui.fragments.AfClassTeacherFragment
import taldator.ui.fragments.HomeFragment
import taldator.ui.fragments.QpkFragment
import taldator.ui.fragments.QpkFragmentStudent
import taldator.user.UserSession
import yusi.tv.taldator.R

/**
 * The home of the legacy screens: the lessons, the score library and the after-class sheets, each
 * in the teacher's or the student's form, switched by the tabs at the bottom.
 */
class MainActivity : BaseActivity() {
    private val tabs = ArrayList<Fragment>()

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun useToolbar(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val teacher = UserSession.isTeacher()
        tabs.add(supportFragmentManager.findFragmentByTag("0") ?: HomeFragment.newInstance("", ""))
        tabs.add(supportFragmentManager.findFragmentByTag("1")
                ?: if (teacher) QpkFragment.newInstance("", "") else QpkFragmentStudent.newInstance("", ""))
        tabs.add(supportFragmentManager.findFragmentByTag("2")
                ?: if (teacher) AfClassTeacherFragment.newInstance("", "") else AfClassStudentFragment.newInstance("", ""))
        val trans = supportFragmentManager.beginTransaction()
        // Only fragments not yet added are added, so restored ones are not added twice. Every tab
        // but the first starts hidden.
        tabs.forEachIndexed { i, fragment ->
            if (!fragment.isAdded) trans.add(R.id.main_container, fragment, i.toString())
            if (i > 0) trans.hide(fragment)
        }
        trans.commit()
        findViewById<RadioGroup>(R.id.main_tabs).setOnCheckedChangeListener { group, checkedId ->
            val index = group.indexOfChild(group.findViewById(checkedId))
            val switch = supportFragmentManager.beginTransaction()
            tabs.forEachIndexed { i, fragment -> if (i == index) switch.show(fragment) else switch.hide(fragment) }
            switch.commit()
        }
    }
}
