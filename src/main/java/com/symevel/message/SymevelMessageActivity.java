/*
 * Shows the stored message history in a list and lets the user act on it. Tapping an item whose
 * ItemAck starts with "<N>" saves two numbers and requests news content through tradeModel. When
 * service mode 452 arrives, the progress wait ends and a dialog shows the content held in
 * appConfig. A long press remembers the row, and the context menu then deletes that row or all
 * rows before the history is written back. When the binder is ready, the "<A>" acks are sent once
 * and the unread count is cleared.
 */
package com.symevel.message;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import zennevio.mobile.client.CltStore;

public class SymevelMessageActivity extends BaseActivity
{
    String logTag="SymevelMessage";
    /**
     * Holds whatever SymevelMessageHistory.getMessList returned. The adapter shows this list, and
     * context-menu deletes change it before processWrite is called.
     */
    ArrayList<HashMap<String, Object>> messages;
    ListView listView;
    int clickedPosition;
    /**
     * Set by the long-click listener before the context menu opens, so a delete of one row removes
     * the row that was pressed.
     */
    private int selectedPosition;
    SimpleAdapter listAdapter;

    /**
     * Static, so every instance of this activity shares it. It blocks a second detail dialog while
     * one is open. It is cleared by the exit button, by cancel, by back and by onDestroy.
     */
    protected static boolean detailShowing;
    /**
     * Guards sendAction2. parseItemAck sets it, and mode 452 clears it, so sendAction2 reaches the
     * base class only between those two events.
     */
    protected boolean ackPending = false;

    /**
     * The pair parsed by parseItemAck and sent later by requestData.
     */
    int ackValue1, ackValue2;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_main);
        listView = (ListView) findViewById(R.id.ListViewMess01);
        loadMessages();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                // On success, parseItemAck has already called sendAction2 once, so a tap on an
                // "<N>" item calls it again here.
                if (parseItemAck(position))
                {
                    clickedPosition = position;
                    sendAction2();
                }
            }

        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                selectedPosition = position;
                // Returning false leaves the long press unconsumed, so Android goes on to show the
                // context menu built below.
                return false;
            }
        });

        listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener()
        {

            Resources resources = getResources();

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
            {
                menu.setHeaderTitle(resources.getString(R.string.mess_select));
                // Item ids 0 and 1 are matched in onContextItemSelected: 0 deletes one row, and
                // any other id clears all rows.
                menu.add(0, 0, 0, resources.getString(R.string.mess_delete));
                menu.add(0, 1, 0, resources.getString(R.string.mess_delete_all));
            }

        });
        scrollToBottom();
    }

    // Parses an "<N>a,b" acknowledgement of the tapped item and requests it.
    private boolean parseItemAck(int position)
    {
        try
        {
            String itemAck = (String) messages.get(position).get("ItemAck");
            Log.i(logTag, "News ItemAck is:" + itemAck);
            // For "<N>12,34", the text after the prefix is split once into ["12","34"], giving
            // ackValue1=12 and ackValue2=34. "<N>12" yields one part and returns false. "<N>1,2,3"
            // yields "2,3", which fails parseInt and returns false. A null ItemAck throws, is
            // caught below, and returns false.
            if (itemAck.length() > 0 && itemAck.startsWith("<N>"))
            {
                itemAck = itemAck.substring(3);
                // This local array hides the messages field until the end of the block.
                String[] messages = itemAck.split(",", 2);
                int[] items = new int[messages.length];
                if (items.length > 1)
                {
                    try
                    {
                        for (int i = 0; i < items.length; i++)
                        {
                            Log.i(logTag, "News ItemAck:" + messages[i]);
                            items[i] = Integer.parseInt(messages[i]);
                        }
                        ackValue1 = items[0];
                        ackValue2 = items[1];
                        ackPending = true;
                        sendAction2();
                        return true;
                    }
                    catch (NumberFormatException e)
                    {
                        return false;
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    private void showDetailDialog()
    {
        detailShowing = true;
        Resources res = getApplicationContext().getResources();
        // Shows whatever news content appConfig holds at the moment the dialog is built.
        CltStore.GN_NewsContent detailRecord = appConfig.getGeneralNewsContent();

        // The dialog is built on the parent activity's context rather than on this activity.
        AlertDialog.Builder dialogAlert = new AlertDialog.Builder(this.getParent());
        dialogAlert.setTitle("詳細訊息");
        System.out.println("詳細訊息: "+detailRecord.content);
        dialogAlert.setMessage(detailRecord.content);

        dialogAlert.setNeutralButton(R.string.menu_exit, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                detailShowing = false;
                dialog.cancel();
            }
        });

        dialogAlert.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                detailShowing = false;
            }
        });

        dialogAlert.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                // Only the first back press closes the dialog; key repeats are passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
                {
                    detailShowing = false;
                    dialog.cancel();
                    return true;
                }
                else
                    return false;
            }
        });
        dialogAlert.show();
    }

    private void scrollToBottom()
    {
        // Posting defers the jump until the list has processed its new adapter. With an empty
        // adapter the selection index is -1.
        listView.post(new Runnable()
        {
            @Override
            public void run()
            {
                listView.setSelection(listAdapter.getCount() - 1);
            }
        });
    }

    public static void cancelNotification(Context context, int notifyId)
    {

        NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nManager.cancel(notifyId);
        // After the given id is cancelled, cancelAll clears every notification this app has
        // posted.
        nManager.cancelAll();
    }

    @Override
    public void handleServiceMessage(int mode)
    {
        Log.i(this.getClass().getName(), "modeChecking: " + mode);
        // Modes 31, 3001 and 3404 reload the history list and scroll to its newest row. Mode 452
        // ends the pending ack and opens the detail dialog unless one is already showing.
        if (mode == 31 || mode == 3001 || mode == 3404)
        {
            loadMessages();
            scrollToBottom();
        }
        else
        {
            if (mode == 452)
            {
                ackPending = false;
                refreshData2();
                if (!detailShowing)
                    showDetailDialog();
            }
        }
    }

    @Override
    public void refreshData2()
    {
        Log.d("SymevelMessageActivity", "SymevelBaseActivity thread refreshData isWaitingData - false");

        // Ends the base class's wait state: the progress dialog is dismissed, waitingData is
        // cleared and the runner thread is stopped.
        progressDialog.dismiss();
        waitingData = false;
        stopRunnerThread();
    }

    @Override
    public void requestData()
    {
        // Sends the pair that the last successful parseItemAck stored.
        this.sendAckPair(ackValue1, ackValue2);
    }

    @Override
    public void sendAction2()
    {
        if (ackPending)
            super.sendAction2();
    }

    void loadMessages()
    {

        messages = SymevelMessageHistory.getInstance().getMessList();
        // Only the image, time and text keys are bound to views; ItemAck stays hidden data in each
        // row map.
        listAdapter = new SimpleAdapter(this, this.messages, R.layout.mess_list_items, new String[] { "ItemImage", "ItemTime", "ItemText" }, new int[] { R.id.MessItemImage, R.id.MessItemTitle, R.id.MessItemText });
        listView.setAdapter(listAdapter);
        // An empty history shows a centred short toast instead of an empty list with no
        // explanation.
        if (SymevelMessageHistory.getInstance().getMessHistorySize() <= 0)
        {
            Toast tst = Toast.makeText(getApplicationContext(), "沒有訊息", Toast.LENGTH_SHORT);
            tst.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            tst.show();
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        System.out.println("onContectItemSelected testing123 item:" + item);
        if (item.getItemId() == 0)
        {
            // Id 0 removes the long-pressed row. Every other id falls to the else branch and
            // clears the list.
            messages.remove(selectedPosition);
        }
        else
            messages.clear();

        // A new adapter is built over the changed list, and then processWrite stores the history.
        listAdapter = new SimpleAdapter(this, this.messages, R.layout.mess_list_items, new String[] { "ItemImage", "ItemTime", "ItemText" }, new int[] { R.id.MessItemImage, R.id.MessItemTitle, R.id.MessItemText });
        listView.setAdapter(listAdapter);
        SymevelMessageHistory.getInstance().processWrite();
        return super.onContextItemSelected(item);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        detailShowing = false;
        // Uses the same notification id as onResume.
        cancelNotification(this, 709395);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item)
    {
        switch (featureId)
        {
        // Sends context-menu picks to onContextItemSelected; all other menus go to the base class.
        case Window.FEATURE_CONTEXT_MENU:
            return onContextItemSelected(item);
        default:
            return super.onMenuItemSelected(featureId, item);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The history is read again on pause.
        SymevelMessageHistory.getInstance().processRead();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        cancelNotification(this, 709395);
        // -1 marks that no row has been tapped since the activity came back to the front.
        clickedPosition = -1;
        Log.d(this + " onResume", "123");
        this.loadMessages();
        this.scrollToBottom();
    }

    public void sendAckPair(int ack1, int ack2)
    {
        tradeModel.reqGeneralNewsContent(ack1, ack2);
    }

    @Override
    public void onBinderReady()
    {
        // Runs only when appConfig has unread messages. clearUnreadMessageSize is called afterwards, even if
        // the loop throws.
        if (this.appConfig != null && this.appConfig.getUnreadMessageSize() > 0)
        {

            // Collects the text after each "<A>" prefix with a trailing "|". For example, "<A>7"
            // and "<A>9" give "7|9|".
            StringBuffer ackBuf = new StringBuffer();
            try
            {
                int count = messages.size();
                String itemAck;
                for (int i = 0; i < count; i++)
                {
                    itemAck = (String) messages.get(i).get("ItemAck");
                    if (itemAck != null && itemAck.length() > 0 && itemAck.startsWith("<A>"))
                        ackBuf.append(itemAck.substring(3) + "|");
                }
                // Nothing is sent when the list is empty or when no row carries an "<A>" ack.
                if (count > 0)
                {
                    System.out.println("symevelMessageActivity binderOk ack buffer" + ackBuf);
                    if (ackBuf.length() > 0)
                        tradeModel.sendAcknowledgeMsg(ackBuf.toString());
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            this.appConfig.clearUnreadMessageSize();

        }

    }

}
