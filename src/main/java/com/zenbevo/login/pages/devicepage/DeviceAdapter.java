/*
 * Turns a DeviceResult's device list into RecyclerView rows: first device row, then a title row,
 * then the other device rows. setData sorts the devices by login time, newest first, using
 * DeviceComparator. List positions map to data indexes with the title at position 1 skipped.
 * Tapping a row's delete icon stores that device's serial in selectedSerialNumber and opens a
 * confirm dialog handled by LoginController. DevicePageActivity later passes that serial to
 * removeDevice, which notifies the view and drops the entry.
 */
package com.zenbevo.login.pages.devicepage;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevo.login.controller.LoginController;
import com.zenbevo.login.api.PrivacyApi;
import com.zenbevo.login.span.BaseClickListener;
import com.zenbevo.oinkey.R;
import com.zenbevo.sdks.dialog.DialogBuilder;
import com.zenbevo.sdks.dialog.DialogType;
import com.zenbevo.serializables.DeviceData;
import com.zenbevo.serializables.DeviceResult;
import com.zenbevo.singletons.ActivityStack;
import com.zenbevo.singletons.LoginClientHolder;
import com.zenbevo.util.TextHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Iterator;

/**
 * @class DeviceAdapter
 * @brief 设备管理页面Adapter
 */
public final class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
 /**
  * Holds the rows' data; while it is null, getItemCount returns 0.
  */
 private DeviceResult deviceResult;
 private Context context;
 /**
  * Colors for the label piece and the value piece of the game-name text, in that order.
  */
 private int[] colorIds = new int[]{R.color.ContentText, R.color.ContentTitle};
 /**
  * View types returned by getItemViewType and switched on in onCreateViewHolder, so the three
  * values must stay distinct.
  */
 private final int TYPE_TOP = 0;
 private final int TYPE_TITLE = 1;
 private final int TYPE_OTHER = 2;
 /**
  * Set by a row's delete listener and read by DevicePageActivity when the deletion reply arrives;
  * it keeps only the last tapped device.
  */
 String selectedSerialNumber;

 DeviceAdapter(Context context) 
 {
  this.context = context;
 }
 
 /**
  * Sorts the caller's own list in place, so the passed DeviceResult is reordered too.
  */
 public void setData(DeviceResult result) 
 {
  this.deviceResult = result;
  if (result != null && result.arrDeviceData != null) 
  {
   Collections.sort(result.arrDeviceData, new DeviceComparator(this));
  }
  
 }
 
 /**
  * The quoted "+08:00" is matched as literal text, not as an offset, so the time is read in the
  * default zone. Any ParseException yields 0, which puts that device last in the descending sort.
  */
 static long parseLoginTime(String time)
 {
 	long timeLong = 0;
 	SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss '+08:00'");
 	try 
 	{
 		timeLong = simpleFormat.parse(time).getTime();
 	}
 	catch(ParseException e)
 	{
 		e.printStackTrace();
 	}
 	
 	return timeLong;
 }

 public void removeDevice(String serialNumber) 
 {
  // Only the first device with a matching serial number is removed.
  Iterator<DeviceData> iterator = deviceResult.arrDeviceData.iterator();
  while (iterator.hasNext()) 
  {
   DeviceData data = iterator.next();
   if (data.serialNumber.equals(serialNumber)) 
   {
    int index = deviceResult.arrDeviceData.indexOf(data);
    // the title row at position 1 shifts every following device by one
    if (deviceResult.arrDeviceData.size() > 2)
    {
     // For example, removing index 2 from a list of 3 removes row 3.
     notifyItemRemoved(index + 1);
    } 
    else 
    {
     // With two devices the rows are top, title and one device. Removing index 1 leaves one
     // device, and getItemCount drops from 3 to 1, so rows 1 and 2 (title and device) go together.
     notifyItemRangeRemoved(1, index + 1);
    }
    // Runs after the notify call, whose position came from the index taken before removal.
    iterator.remove();
    break;
   }
  }
 }

 @Override
 public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) 
 {
  RecyclerView.ViewHolder holder;
  switch (type) 
  {
   case TYPE_TITLE:
    holder = new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_page_title, viewGroup, false));
    break;

   default:
    // Top and other rows share DeviceViewHolder but inflate different layouts.
    holder = new DeviceViewHolder(LayoutInflater.from(context)
      .inflate(type == TYPE_TOP ? R.layout.item_device_top : R.layout.item_device_other, viewGroup, false));
    break;
  }
  return holder;
 }

 @Override
 public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) 
 {
  // Title rows have nothing to bind.
  if (viewHolder instanceof DeviceViewHolder) 
  {
   // Skips the title row: position 0 maps to index 0, position 2 to index 1, and position 3 to
   // index 2.
   int offset = position > 1 ? position - 1 : position;
   DeviceData data = deviceResult.arrDeviceData.get(offset);
   ((DeviceViewHolder) viewHolder).bind(data);
  }
 }

 @Override
 public int getItemViewType(int position) 
 {
  int type;
  switch (position) 
  {
   case 0:
    type = TYPE_TOP;
    break;
   case 1:
    type = TYPE_TITLE;
    break;
   default:
    type = TYPE_OTHER;
    break;
  }
  return type;
 }

 @Override
 public int getItemCount() 
 {
  int count = 0;

  if (deviceResult != null && deviceResult.arrDeviceData != null) 
  {
   count = deviceResult.arrDeviceData.size();
   // A single device is shown without the title row. Two or more devices add one row for the
   // title, so 3 devices give 4 rows.
   if (count > 1) 
   {
	    count++;
   }
  }
  return count;
 }

 final class DeviceViewHolder extends RecyclerView.ViewHolder 
 {

  private TextView deviceName;
  private TextView gameName;
  private TextView lastLoginTime;
  private TextView usingLabel;
  private TextView loginCountText;
  private ImageView garbageIcon;
  private BaseClickListener deleteListener;
  private View divider;
  
  public DeviceViewHolder(View itemView) 
  {
   super(itemView);
   // Reads the DeviceData that bind stored as the icon's tag, so a recycled holder acts on its
   // current row.
   deleteListener = new BaseClickListener()
   {
    @Override
    public void onViewClick(View view)
    {
     DeviceData data = (DeviceData) view.getTag();
     selectedSerialNumber = data.serialNumber;

     PrivacyApi.sendAnalysisAction(TextHelper.getLocalizedString(R.string.action_btn_delete_device));

     LoginController controller = LoginClientHolder.getInstance();
     String deviceNumber = data.serialNumber;
     Intent intent = new Intent();
     intent.putExtra("device_number", deviceNumber);
     // Opens an OK/Cancel dialog tagged "notifyDeleteDevice", with request code 14 and the serial
     // under "device_number". LoginController handles the buttons; nothing is deleted here.
     DialogBuilder.with(ActivityStack.getInstance().getCurrentActivity())
         .setTitle(TextHelper.getLocalizedString(R.string.DeleteDeviceTitle))
         .setMessage(TextHelper.getLocalizedString(R.string.DeleteDeviceContent))
         .setType(DialogType.OK_CANCEL)
         .setTag("notifyDeleteDevice")
         .setRequestData(14, intent)
         .setListener(controller).show();
    }
   };
   deviceName = itemView.findViewById(R.id.tv_device_name);
   gameName = itemView.findViewById(R.id.tv_game_name);
   lastLoginTime = itemView.findViewById(R.id.tv_last_login);
   usingLabel = itemView.findViewById(R.id.tv_using);
   garbageIcon = itemView.findViewById(R.id.iv_garbage);
   divider = itemView.findViewById(R.id.v_divider);
   loginCountText = itemView.findViewById(R.id.tv_login_count);
   garbageIcon.setOnClickListener(deleteListener);
  }

  public void bind(DeviceData data)
  {
   // The position-0 row shows the divider and the using label, hides the delete icon and uses the
   // highlight title color. All other rows do the reverse.
   divider.setVisibility(getAdapterPosition() == 0?View.VISIBLE: View.INVISIBLE);
   garbageIcon.setVisibility(getAdapterPosition() == 0? View.GONE:View.VISIBLE);
   usingLabel.setVisibility(getAdapterPosition() == 0? View.VISIBLE:View.GONE);
   deviceName.setTextColor(ContextCompat.getColor(context, getAdapterPosition() == 0? R.color.PageHighlightTitle:R.color.ContentTitle));
   deviceName.setText(data.name);
   gameName.setText(TextHelper.buildColoredText(new String[]{ TextHelper.getLocalizedString(R.string.LastLoginGame)+"  :  ",data.gameName}, colorIds));
   lastLoginTime.setText(TextHelper.formatTimestamp(data.loginTime));
   loginCountText.setText(TextHelper.getLocalizedString(R.string.deviceLoginTimes)+"\tX\t"+data.loginCount);
   // Read back by deleteListener when the icon is clicked.
   garbageIcon.setTag(data);
  }
 }
 /**
  * Holds the static title layout; onBindViewHolder binds nothing to it.
  */
 private final class TitleViewHolder extends RecyclerView.ViewHolder 
 {

  public TitleViewHolder(View itemView) 
  {
   super(itemView);
  }

 }
}
