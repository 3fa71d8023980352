/*
 * Shows the service log as a scrolling list of at most 300 lines. The logs list is shared with the
 * adapter. appendLogs adds new lines and trims old ones, then refreshLogView tells the adapter
 * what changed and scrolls to the end. MainActivity's status LiveData starts the command client on
 * Started; on the stopping and starting states it stops the client and clears the list.
 * onConnected and clearLogs also clear it. Every change to logs runs on the main thread, followed
 * by a refreshLogView call.
 */
package com.solredex.pk.ui.connect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solredex.pk.databinding.FragmentLogBinding
import com.solredex.pk.databinding.ViewLogTextItemBinding
import com.solredex.pk.ui.MainActivity
import app.crash.AnsiParser
import app.crash.ClientGroup
import app.crash.CommandClientService
import app.crash.ServiceCallbacks
import app.service.ServiceStatus
import io.nekohasekai.libbox.ConnectionEvents
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LogFragment : Fragment(), ServiceCallbacks {
    var binding: FragmentLogBinding? = null
    var adapter: Adapter? = null
    val commandClient = CommandClientService(
        lifecycleScope,
        ClientGroup.Log,
        this,
    )
    /**
     * The adapter reads this same list, so every change must be followed by an adapter notify,
     * which refreshLogView does.
     */
    val logs = LinkedList<String>()
    override fun writeConnectionEvents(events: ConnectionEvents) {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentLogBinding.inflate(inflater, container, false)
        val mainActivity = getActivity() as MainActivity? ?: return binding!!.root
        val currentBinding = binding ?: return binding!!.root

        currentBinding.logView.layoutManager = LinearLayoutManager(requireContext())
        adapter = Adapter(logs)
        currentBinding.logView.adapter = adapter
        // With the list empty, this shows statusText and hides the list.
        refreshLogView(0, 0)

        mainActivity.statusLiveData.observe(viewLifecycleOwner, Observer {
            when (it) {
                ServiceStatus.Stopped,
                ServiceStatus.Stopping,
                ServiceStatus.Starting -> {
                    commandClient.stop()
                    // The log is cleared whenever the service is not running.
                    logs.clear()
                    refreshLogView(0, 0)

                }

                null -> {}
                ServiceStatus.Started -> {
                    commandClient.start()
                }
            }
        })
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        commandClient.stop()
        binding = null
        // Clearing the adapter makes later refreshLogView calls return early until a new view is
        // created.
        adapter = null
    }

    /**
     * originalSize is the number of old lines dropped from the front, and newItemsAddedCount is
     * the number appended at the end. A count of zero means an unknown change, so the whole list
     * is redrawn.
     */
    fun refreshLogView(originalSize: Int, newItemsAddedCount: Int) {
        // 1. 获取 Activity 并做空检查
        getActivity() as MainActivity? ?: return

        // 2. 将成员变量拷贝到局部变量并进行非空检查
        val safeAdapter = this.adapter ?: return
        val safeBinding = this.binding ?: return

        // 3. 提取判空变量
        val isLogsEmpty = logs.isEmpty()

        // 4. 复用局部变量处理 LogView 的显示与隐藏逻辑
        if (!isLogsEmpty) {
            if (safeBinding.logView.visibility != View.VISIBLE) {
                safeBinding.logView.visibility = View.VISIBLE
                safeBinding.statusText.visibility = View.GONE
            }
        } else {
            safeBinding.logView.visibility = View.GONE
            safeBinding.statusText.visibility = View.VISIBLE
        }

        // 5. 使用 Adapter 进行局部刷新
        if (newItemsAddedCount == 0) {
            // 如果没有传递具体的新增/删除信息，执行整体刷新
            safeAdapter.notifyDataSetChanged()

            // 滚动到底部
            if (logs.size > 0) {
                safeBinding.logView.scrollToPosition(logs.size - 1)
            }
        } else {
            // 达到容量上限，需要移除过老数据
            if (logs.size == 300) {
                safeAdapter.notifyItemRangeRemoved(0, originalSize)
            }

            // 通知后扩充新插入数据
            safeAdapter.notifyItemRangeInserted(
                logs.size - newItemsAddedCount,
                newItemsAddedCount
            )

            // 滚动到底部
            safeBinding.logView.scrollToPosition(logs.size - 1)
        }
    }

    override fun onDisconnected() {
    }

    override fun appendLogs(messages: ArrayList<String>) {
        // 接收到新的日志消息
        lifecycleScope.launch(Dispatchers.Main) {
            // The log keeps at most 300 lines: the overflow is dropped from the front. For
            // example, 290 held plus 20 new gives 10 to drop.
            val overflow = logs.size + messages.size - 300
            // For example, 10 held plus 400 new gives an overflow of 110, but only 10 of the
            // removed lines were old. The other 100 removed lines are new lines that were never
            // shown.
            val removedOld = overflow.coerceIn(0, logs.size)
            logs.addAll(messages)
            // Removes overflow lines from the front after adding, so some of the new lines can be
            // trimmed too.
            repeat(overflow.coerceAtLeast(0)) { logs.removeFirst() }
            // Capped at 300 because no more than that many new lines remain. In the example of 10
            // held plus 400 new, this reports 10 removed at 0 and 300 inserted at 0.
            refreshLogView(removedOld, messages.size.coerceAtMost(300))
        }
    }

    override fun onConnected() {
        // 重载日志列表
        lifecycleScope.launch(Dispatchers.Main) {
            // The list is cleared first, so the refresh reads it empty.
            logs.clear()
            refreshLogView(0, 0)
        }
    }

    override fun clearLogs() {
        // 清除日志
        lifecycleScope.launch(Dispatchers.Main) {
            logs.clear()
            refreshLogView(0, 0)
        }
    }

    /**
     * The adapter holds no copy: its item count and rows come straight from the fragment's list.
     */
    class Adapter(
        val logList: LinkedList<String>,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return logList.size
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): RecyclerView.ViewHolder {
            val binding = ViewLogTextItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return LogViewHolder(binding)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // A position past the end of the list binds an empty line instead of throwing.
            val log = logList.getOrNull(position) ?: ""

            holder as LogViewHolder
            val binding = holder.binding
            binding.text.text = AnsiParser.parseAnsi(binding.root.context, log)
        }
    }

    class LogViewHolder(
        val binding: ViewLogTextItemBinding,
    ) : RecyclerView.ViewHolder(binding.root)
}
