/*
 * Shows the items the signed-in user can convert points into, as a grid loaded from the server.
 * onViewCreated sends users without a token to login. Otherwise it sizes the grid by screen width
 * and then starts the user-info and convert-list requests together. The list reply fills
 * convertItems through applyConvertList, and the adapter shares that list. Both replies can arrive
 * after the view is gone, so they read binding again and stop when it is null.
 */
package com.solredex.pk.ui.system

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.solredex.pk.R
import com.solredex.pk.databinding.FragmentPointConvertNativeBinding
import com.solredex.pk.entity.User
import com.solredex.pk.utils.http.ApiService
import com.solredex.pk.utils.http.ConvertItemInfo
import com.solredex.pk.utils.http.EasyCallback
import com.solredex.pk.utils.http.HttpData
import com.solredex.pk.utils.http.HttpUtils
import app.crash.UserPrefs
import app.person.actions.ConvertCallback
import app.person.actions.ConvertItemAdapter
import app.person.actions.ConvertSubmitAction
import unnamed.MessageType
import unnamed.ToastHelper

class PointConvertNativeFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, and the async callbacks check it
     * before touching views.
     */
    var binding: FragmentPointConvertNativeBinding? = null
    /**
     * Built on first use, so no service exists until onViewCreated makes a request.
     */
    val apiService by lazy { HttpUtils.createService(ApiService::class.java) }
    private val convertItems = ArrayList<ConvertItemInfo>()
    /**
     * The adapter holds this same list, so applyConvertList changes it in place rather than
     * replacing it. Tapping an item submits it and stores its id in lastConvertId meanwhile.
     */
    val convertAdapter = ConvertItemAdapter(convertItems, ConvertSubmitAction(this))
    var convertCount = 0
    var lastConvertId: Long? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPointConvertNativeBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        // Clearing the binding here lets late network replies see null and skip UI work instead of
        // touching a destroyed view.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a stored token no request is made, the screen is left for login, and none of the
        // setup below runs.
        if (!UserPrefs.hasToken()) {
            findNavController().navigate(R.id.navLogin)
            return
        }
        val bindingRef = binding!!

        // Width in dp is pixels divided by density. For example, 1080 px at density 3.0 gives 360
        // dp, so two columns; 600 to 899 dp gives three, and 900 or more gives four.
        val screenWidthDp = resources.displayMetrics.widthPixels / resources.displayMetrics.density
        val columnCount = when {
            screenWidthDp >= 900f -> 4
            screenWidthDp >= 600f -> 3
            else -> 2
        }
        bindingRef.convertList.layoutManager = GridLayoutManager(requireContext(), columnCount)
        bindingRef.convertList.adapter = convertAdapter
        // With no item animator, notifyDataSetChanged redraws the cells without change animations.
        bindingRef.convertList.itemAnimator = null

        bindingRef.obtainCoinButton.setOnClickListener { findNavController().navigate(R.id.navPointHistory) }

        // ConvertCallback handles this reply, and nothing below waits for it.
        apiService.getUserInfo().enqueue(ConvertCallback<Unit>(this))

        // The loading indicator stays up until either applyConvertList or onFail hides it.
        bindingRef.convertLoading.visibility = View.VISIBLE
        bindingRef.convertEmptyText.visibility = View.GONE
        apiService.getConvertList().enqueue(object : EasyCallback<HttpData<List<ConvertItemInfo>>> {
            override fun onSuccess(result: HttpData<List<ConvertItemInfo>>?) {
                applyConvertList(result?.data)
            }

            override fun onFail(e: Exception?) {
                // context can be null once the fragment is detached, and then no warning shows.
                // The view update below is also skipped when binding is null.
                context?.let { showWarning(it.getString(R.string.network_error)) }
                binding?.let { ui ->
                    ui.convertLoading.visibility = View.GONE
                    ui.convertEmptyText.visibility = View.VISIBLE
                }
            }
        })
    }

    private fun applyConvertList(items: List<ConvertItemInfo>?) {
        // Returns early if the view is gone or the fragment is detached, leaving convertItems as
        // it was.
        val uiBinding = binding ?: return
        if (!isAdded) return

        // Because the list is cleared first, a null or empty reply leaves it empty and the empty
        // text appears.
        convertItems.clear()
        if (!items.isNullOrEmpty()) {
            convertItems.addAll(items)
        }
        // The whole list is replaced, so the adapter is told that everything changed.
        convertAdapter.notifyDataSetChanged()

        uiBinding.convertLoading.visibility = View.GONE
        uiBinding.convertEmptyText.visibility = if (convertItems.isEmpty()) View.VISIBLE else View.GONE
    }

    fun showWarning(message: String) {
        // Does nothing when the fragment has no context.
        val ctx = context ?: return
        ToastHelper.show(ctx, message, MessageType.WARNING)
    }
}
