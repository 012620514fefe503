/*
 * Shows one of two child fragments under a two-tab TabLayout, a not-sent list at index 0 and a
 * sent list at index 1. A tab switch calls turnToTab with the previous and new index, which hides
 * the old child and shows the new one, or creates and adds it on first use. Children live in the
 * child fragment manager, each tagged with its tab index as a string. lastIndex holds the index on
 * screen and must change only after turnToTab has used it.
 */
package taldator.ui.fragments

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.view.View

import kotlinx.android.synthetic.main.fragment_af_class_teacher.*

import taldator.base.BaseFragment
import taldator.utils.TabLayoutUtil

import yusi.tv.taldator.R

class AfClassTeacherFragment : BaseFragment() {

    private var mParam1: String? = null
    private var mParam2: String? = null
    var lastIndex =0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mParam1 = it.getString(ARG_PARAM1)
            mParam2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tab_layout.addTab(tab_layout.newTab().setText(getString(R.string.str_not_send_list)))
        tab_layout.addTab(tab_layout.newTab().setText(getString(R.string.str_sended_list)))
        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The old index must be read before lastIndex is overwritten, or the previous
                // child would not be hidden.
                turnToTab(lastIndex,tab!!.position)
                lastIndex = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })
        // The listener is registered after the tabs are added, so the first tab's selection never
        // reaches it; this call creates child 0 itself.
        turnToTab(lastIndex,lastIndex)
        tab_layout.post(Runnable { TabLayoutUtil.setIndicator(tab_layout,50,50) })
    }

    internal fun turnToTab(old: Int, cur: Int) {
        // Tab 1 uses tag "1", so a child added earlier for that tab is found again rather than
        // recreated.
        val tag: String = Integer.toString(cur)
        val fragmentOld = childFragmentManager.findFragmentByTag(old.toString())
        var fragment = childFragmentManager.findFragmentByTag(tag)
        val trans = childFragmentManager.beginTransaction()
        if (fragmentOld != null) {
            // When old equals cur both lookups return the same child, which must stay visible.
            if (fragmentOld != fragment)
                trans.hide(fragmentOld)
        }

        if (fragment == null) {
            try {
                // Index 0 maps to NotSendFragment and 1 to SendedListFragment; any other index
                // makes getFragmentClass cast null and throw.
                fragment = getFragmentClass(cur).newInstance() as Fragment
                trans.add(R.id.content, fragment, tag)
            } catch (e: InstantiationException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }

        } else {
            trans.show(fragment)
        }
        // Each switch adds a back-stack entry, so Back reverses the last hide and show.
        trans.addToBackStack(null)
        trans.commit()

    }

    private fun getFragmentClass(i: Int): Class<*> {
        var classFragment: Class<*>? = null
        when (i) {
            0 -> classFragment = NotSendFragment::class.java
            1 -> classFragment = SendedListFragment::class.java
        }
        return classFragment as Class<*>
    }

    override fun getLayoutId(): Int = R.layout.fragment_af_class_teacher
    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment AfClassTeacherFragment.
         */
        fun newInstance(param1: String, param2: String): AfClassTeacherFragment {
            val fragment = AfClassTeacherFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }


}
