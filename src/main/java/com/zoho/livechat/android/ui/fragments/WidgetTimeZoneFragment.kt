package com.zoho.livechat.android.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.article.ui.ActivityMenuListener
import com.google.android.material.appbar.MaterialToolbar
import com.zoho.livechat.android.R
import timezone.TimezoneInfoListener
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

/**
 * The list of time zones a calendar or time-slot widget lets the visitor pick from, searchable by
 * name or offset. A tap hands the zone to [d] and closes the list.
 */
class WidgetTimeZoneFragment : Fragment() {

    /** Told of the zone picked. */
    var d: TimezoneInfoListener? = null

    var adapter: TimeZoneAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            isClickable = true
            setBackgroundColor(android.graphics.Color.WHITE)
        }
        val toolbar = MaterialToolbar(context).apply {
            id = R.id.siq_timezone_toolbar
            setTitle(R.string.siq_timezone_title)
            setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
            setNavigationOnClickListener { parentFragmentManager.popBackStack() }
        }
        val list = RecyclerView(context).apply {
            id = R.id.siq_timezone_list
            layoutManager = LinearLayoutManager(context)
        }
        val timeZoneAdapter = TimeZoneAdapter(zones()) { zone ->
            d?.setTimezoneInfo(mapOf("gmt" to zone.gmt, "name" to zone.name))
            parentFragmentManager.popBackStack()
        }
        adapter = timeZoneAdapter
        list.adapter = timeZoneAdapter
        val searchView = SearchView(context).apply {
            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean = true

                override fun onQueryTextChange(newText: String?): Boolean {
                    timeZoneAdapter.filter(newText)
                    return true
                }
            })
        }
        toolbar.menu.add(Menu.NONE, R.id.siq_timezone_search, Menu.NONE, R.string.siq_timezone_search).apply {
            setIcon(androidx.appcompat.R.drawable.abc_ic_search_api_material)
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
            actionView = searchView
            setOnActionExpandListener(ActivityMenuListener(0, this@WidgetTimeZoneFragment))
        }
        root.addView(toolbar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        return root
    }

    override fun onDestroyView() {
        adapter = null
        super.onDestroyView()
    }

    /** One zone: its id and its offset from GMT now. */
    class Zone(val name: String, val gmt: String)

    /** Every zone the device knows, by offset then name. */
    private fun zones(): List<Zone> {
        val now = System.currentTimeMillis()
        return TimeZone.getAvailableIDs().map { TimeZone.getTimeZone(it) }
            .sortedWith(compareBy({ it.getOffset(now) }, { it.id }))
            .map { Zone(it.id, gmtLabel(it.getOffset(now))) }
    }

    private fun gmtLabel(offsetMillis: Int): String {
        val minutes = abs(offsetMillis) / 60_000
        return String.format(Locale.US, "GMT%s%02d:%02d", if (offsetMillis < 0) "-" else "+", minutes / 60, minutes % 60)
    }

    /** The zones whose name or offset holds the query (all of them for no query). */
    class TimeZoneAdapter(private val all: List<Zone>, private val onPick: (Zone) -> Unit) : RecyclerView.Adapter<TimeZoneAdapter.Holder>() {

        var zones: List<Zone> = all
            private set

        fun filter(query: String?) {
            val text = query?.trim().orEmpty()
            zones = if (text.isEmpty()) all else all.filter {
                it.name.replace('_', ' ').contains(text, ignoreCase = true) || it.gmt.contains(text, ignoreCase = true)
            }
            notifyDataSetChanged()
        }

        class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val padding = (16 * parent.resources.displayMetrics.density).toInt()
            val text = TextView(parent.context).apply {
                setPadding(padding, padding / 2, padding, padding / 2)
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            return Holder(text)
        }

        override fun getItemCount(): Int = zones.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val zone = zones[position]
            holder.text.text = zone.gmt + " " + zone.name.replace('_', ' ')
            holder.text.setOnClickListener { onPick(zone) }
        }
    }
}
