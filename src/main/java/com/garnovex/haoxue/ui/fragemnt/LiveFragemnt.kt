/*
 * Fragment that shows the fixed fragment_live layout and keeps an optional "title" argument.
 */
package com.garnovex.haoxue.ui.fragemnt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.garnovex.haoxue.R

class LiveFragemnt : Fragment() {

    private var title: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This replaces the initial empty string, so title becomes null when there is no arguments
        // bundle or no "title" key.
        title = arguments?.getString("title")
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return View.inflate(context, R.layout.fragment_live, null)
    }
}
