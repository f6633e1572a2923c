// Stand-in for the view properties that the Kotlin Android Extensions plugin generated for
// layout/fragment_library.xml (the plugin does not run in this Maven build): each finds its view
// in the fragment's view.
package kotlinx.android.synthetic.main.fragment_library

import android.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import com.flyco.tablayout.SegmentTabLayout
import com.valdelix.animevenger.R

val Fragment.edit: View get() = view!!.findViewById(R.id.edit)!!
val Fragment.cancel: View get() = view!!.findViewById(R.id.cancel)!!
val Fragment.deleteAll: View get() = view!!.findViewById(R.id.deleteAll)!!
val Fragment.search: View get() = view!!.findViewById(R.id.search)!!
val Fragment.tabLayout: SegmentTabLayout get() = view!!.findViewById(R.id.tabLayout)!!
val Fragment.libraryViewPager: ViewPager get() = view!!.findViewById(R.id.libraryViewPager)!!
