/*
 * Shows the chat for one trip: once the view exists it loads that trip's messages, then polls a
 * message-count endpoint every 10 seconds and appends new entries that belong to this trip. All
 * four network services report back to this fragment through onSuccess, onFailure and onException,
 * and onSuccess picks the branch by tag string. Each successful branch changes messageList, which
 * is the same list the adapter holds, and then calls notifyDataSetChanged. onCreateView must fill
 * the session fields before onViewCreated builds the list, adapter and handler, and all of these
 * must exist before the menu is prepared.
 */
package com.solvatia.driver24.dashboard.BookingRelated.chat

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solvatia.driver24.R
import com.solvatia.driver24.dashboard.BookingRelated.chat.apiService.MessageCountsApiService
import com.solvatia.driver24.dashboard.BookingRelated.chat.apiService.ReceiveMessageApiService
import com.solvatia.driver24.dashboard.BookingRelated.chat.apiService.RemoveMessageApiService
import com.solvatia.driver24.dashboard.BookingRelated.chat.apiService.SendMessageApiService
import com.solvatia.driver24.dashboard.BookingRelated.chat.model.MessageCountModel
import com.solvatia.driver24.dashboard.BookingRelated.chat.model.ReceiveMessageModel
import com.solvatia.driver24.dashboard.BookingRelated.chat.model.SendMessageModel
import com.solvatia.driver24.dashboard.BookingRelated.chat.model.UserRecentMessage
import com.solvatia.driver24.dashboard.DashboardHost
import com.solvatia.driver24.factory.networking.ApiResponseListner
import com.solvatia.driver24.factory.utils.UtilSharedPreference

import java.util.ArrayList
import java.util.Calendar

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class ChatFragment : Fragment(), ApiResponseListner {


    var count: Int = 0
    private lateinit var sessionKey: String
    private lateinit var userId: String
    private lateinit var mMessageRecycler: androidx.recyclerview.widget.RecyclerView
    private lateinit var countMsgRunnable: Runnable
    /**
     * Read only in onCreateView to load userId and sessionKey.
     */
    private var sharedPref: UtilSharedPreference? = null
    /**
     * Comes from the "trip_id" argument; it filters polled messages and is required (!!) when
     * sending.
     */
    private var tripId: String? = null
    private lateinit var  msgCountHandler: Handler
    /**
     * The adapter keeps this same instance, so edits here show only after a notify call.
     */
    private lateinit var messageList: MutableList<UserMessage>
    private lateinit var mMessageAdapter: MessageListAdapter
    /**
     * Stays null until onPrepareOptionsMenu runs, which is why removal uses ?. on it.
     */
    private var deleteMenu: MenuItem? = null


    /**
     * Responses that arrive while the fragment isn't visible are dropped entirely, so nothing is
     * added to the list then.
     */
    override fun onSuccess(tag: String?, superCastClass: Any?) {
        if(!isVisible) return
        if (tag!!.equals("getMessage")) {
            val response = superCastClass as ReceiveMessageModel
            for (usermessagedetails in response.usermessagedetails) {


                val from_user_id = usermessagedetails.from_user_id
                // A message counts as own when its sender id equals the stored "userid".
                val isMine = from_user_id == userId
                val message = usermessagedetails.message
                val msgId: Int = usermessagedetails.id
                // The timestamp is the moment the response is handled, not a value from the
                // server.
                val instance = Calendar.getInstance()
                val timeInMillis = instance.timeInMillis
                // No duplicate check here; this branch runs once per view creation, and initView
                // starts each view with an empty list.
                messageList.add(UserMessage(message, isMine,
                        false, msgId, timeInMillis))

            }
            mMessageAdapter.notifyDataSetChanged()

        } else if (tag.equals("sendMessage")) {
            val response = superCastClass as SendMessageModel
            // data holds the single message the server stored for this send.
            val usermessagedetails = response.data


            val message = usermessagedetails.message
            val msgId: Int = usermessagedetails.id
            val instance = Calendar.getInstance()
            val timeInMillis = instance.timeInMillis
            // Messages sent from here are always marked as own.
            messageList.add(UserMessage(message, true,
                    false, msgId, timeInMillis))

            mMessageAdapter.notifyDataSetChanged()

        } else if (tag.equals("getMessageCounts")) {
            val response = superCastClass as MessageCountModel
            val usermessagedetails: List<UserRecentMessage> = response.user_recent_messages

            // Example: the list holds ids 5 and 7 and this trip's entries are 7 and 9; only 9 is
            // appended.
            for (recentMessage in usermessagedetails) {
                // The counts response covers every trip; only entries whose trip_id equals this
                // fragment's trip and that aren't listed yet are appended, all with the second
                // flag false.
                if(recentMessage.trip_id==tripId && messageList.none { it.msgId == recentMessage.id }) {


                    val message = recentMessage.message
                    val msgId: Int = recentMessage.id
                    val instance = Calendar.getInstance()
                    val timeInMillis = instance.timeInMillis
                    messageList.add(UserMessage(message,
                            false, false, msgId, timeInMillis))

                }
            }



            mMessageAdapter.notifyDataSetChanged()


        }else if (tag.equals("removeMessage")) {
            // The server has deleted the selected messages, so they leave the list too.
            messageList.removeAll { it.selected }
            // Nothing selected is left, so the delete action is hidden again.
            deleteMenu?.isVisible = false
            mMessageAdapter.notifyDataSetChanged()
        }




    }

    /**
     * These two server texts mean "nothing there" and are dropped without a toast; a null message
     * throws at the !!.
     */
    override fun onFailure(message: String?) {
        if(!isVisible) return
        if (message!! == "User message count not found.") return
        if (message=="User message not found.") return
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    override fun onException(message: String?) {
        if(!isVisible) return
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        (activity as DashboardHost).setToolbar(false,
            resources.getString(R.string.CHAT))
        // Any missing context, preference value or arguments bundle throws here through !!.
        sharedPref = UtilSharedPreference(context!!)
        userId=sharedPref!!.getValueString("userid")!!
        sessionKey=sharedPref!!.getValueString("session_key")!!
        val bundle=arguments!!
        tripId= bundle.getString("trip_id")
        // The delete action lives in the options menu.
        setHasOptionsMenu(true)





        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_chat, container, false)
    }

    /**
     * initView has to run first, because the listener and the fetch rely on the list, adapter and
     * handler it creates.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListeners()
        fetchMessage()
    }

    /**
     * Its response is handled by the "getMessage" branch of onSuccess.
     */
    private fun fetchMessage() {
        val mMessageApiService= ReceiveMessageApiService(context)
        mMessageApiService.Connect(
           sessionKey,
           userId,
           tripId,
           this)

    }

    private fun initListeners() {
       // A blank or empty entry sends nothing, but the list still scrolls. A sent message appears
       // only when its response arrives, after this scroll.
       requireView().findViewById<ImageView>(R.id.button_chatbox_send).setOnClickListener {
           val editView = requireView().findViewById<EditText>(R.id.edittext_chatbox)
           val messageText = editView.text.toString()
            if(!messageText.isBlank()) {
                sendMessageNetworkRequest(messageText)
            }
            mMessageRecycler.scrollToPosition(mMessageAdapter
                .itemCount -1);

        }
    }

    private fun initView() {
        mMessageRecycler=requireView().findViewById<RecyclerView>(R.id.reyclerview_message_list)
        messageList= ArrayList()
        mMessageAdapter= MessageListAdapter(this, messageList)
        val llm = LinearLayoutManager(context)

        mMessageRecycler.setLayoutManager(llm
        );
        mMessageRecycler.setAdapter(mMessageAdapter);
        // The poll interval is 10000 ms, so one count request every 10 seconds.
        val delay: Long =10000
        // Polls the message counts and re-schedules itself
        countMsgRunnable = Runnable {
            fetchIsReadCountingMessage()
            // Re-posting itself keeps the poll going until removeCallbacks is called.
            msgCountHandler.postDelayed(countMsgRunnable, delay)
        }
        msgCountHandler = Handler()
        msgCountHandler.postDelayed(countMsgRunnable, delay)
    }
    /**
     * This request carries no trip id; filtering by trip happens in the "getMessageCounts" branch.
     */
    private fun fetchIsReadCountingMessage() {
        val mMessageCountsService= MessageCountsApiService(context)
        mMessageCountsService.Connect(
            sessionKey,
            userId,

            this)

    }

    /**
     * Drops the pending poll, so no count requests go out while the fragment is paused.
     */
    override fun onPause() {
        super.onPause()
        if (msgCountHandler != null) msgCountHandler.removeCallbacks(countMsgRunnable)
    }

    /**
     * initView already posted a poll; removing it first keeps a single chain, now starting after 5
     * s and then every 10 s.
     */
    override fun onResume() {
        super.onResume()
        if (msgCountHandler != null) {
            val delay: Long =5000
            msgCountHandler.removeCallbacks(countMsgRunnable)
            msgCountHandler.postDelayed(countMsgRunnable, delay)
        }
    }

    private fun sendMessageNetworkRequest(msg: String) {
        // Each field is sent as its own request-body part with the form-data media type.
        val userIdPart = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), userId)
        val sessionKeyPart = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), sessionKey)
        val messagePart = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), msg)
        // Throws if the fragment was opened without a "trip_id" argument.
        val tripIdPart = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), tripId!!)

        val mMessageApiService=SendMessageApiService(context)
        mMessageApiService.Connect(
            sessionKeyPart,
            userIdPart,
            tripIdPart,
            messagePart,
           null,
            this)
        // The input is cleared as soon as the request is sent, not when it succeeds.
        requireView().findViewById<EditText>(R.id.edittext_chatbox).setText("")

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.notification_fragment_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }


    /**
     * Runs each time the menu is prepared, hiding the item again and passing the current item to
     * the adapter.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        deleteMenu = menu.findItem(R.id.action_delete_notifications)
        deleteMenu!!.setVisible(false) // initially hide the menu actions
        mMessageAdapter.deleteMenu = deleteMenu!!
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.getItemId()) {


            R.id.action_delete_notifications -> {
                // Example: if messages 3 and 8 are selected, the request carries "3,8".
                val userMessageIds = arrayListOf<String>()
                for (message in messageList) {
                    val isSelected = message.selected
                    if (isSelected) {
                        userMessageIds.add(message.msgId.toString())
                    }
                }
                // With nothing selected no request is sent, yet the click still counts as handled.
                if (userMessageIds.isNotEmpty()) removeMessage(userMessageIds.joinToString(","))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * messageIds is a comma-separated list; the "removeMessage" branch of onSuccess drops the
     * selected items.
     */
    fun removeMessage(messageIds: String) {
        RemoveMessageApiService(context).Connect(sessionKey, userId, messageIds, this)
    }


}
