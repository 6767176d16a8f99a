/*
 * Feeds a list from string-keyed maps and shows each row in one of two layouts, chosen by the
 * row's "type" value: a title row or a date row with a horizontal image strip. getViewTypeCount
 * and getItemViewType give the list two separate recycle pools, so a reused view passed to getView
 * always has the same layout as the row, and its tag can be cast to the matching holder. getView
 * inflates a layout and tags it with a holder the first time, reuses that holder afterwards, and
 * then fills it from the row's map. Image rows copy their URIs into a new list and attach a new
 * timegallery_adpter each time they are bound.
 */
package com.selralio.my_adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selralio.R;
import com.selralio.yanzi.ui.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TimelineAdapter extends BaseAdapter{

	 private Context context ;
     final int TYPE_1 = 0;  
     final int TYPE_2 = 1;  
	 private List<HashMap<String,Object>> list;
	 /**
	  * These three fields are overwritten each time an image row is bound, so they only ever hold
	  * the most recently bound row's URIs and gallery adapter.
	  */
	 private String[] upload_uri;
	 private ArrayList<String> mList = null;
	 private timegallery_adpter g_adpter;
	 private LayoutInflater inflater;
	public  TimelineAdapter(Context c,List<HashMap<String,Object>> list) {
		this.context = c;
	    this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row's map; callers must index the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	 @Override  
	    public int getItemViewType(int position){  
	        // The row's "type": only 0 maps to view type 0, and every other value maps to 1, so the
	        // result always stays within the two types declared by getViewTypeCount.
	        return Integer.parseInt(list.get(position).get("type").toString()) == 0 ? 0 : 1;  
	        
	    }  

	    @Override  
	    /*如果独到type的总数有变化，一定要有此函数*/  
	    public int getViewTypeCount(){  
	        // Must equal the number of distinct values getItemViewType can return (0 and 1),
	        // because the list keeps one recycle pool for each type.
	        return 2;  
	    }  
	    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolder viewHolder = null;  
		 ViewHolder1 viewHolder1 = null;  
		 // 布局类型由数据项的 "type" 字段决定
	     // A "type" of 0 selects the title layout; any other number, including negatives, selects
	     // the image-strip layout.
	     int type = getItemViewType(position);
	        // A null convertView means there is no view to recycle, so the layout for this type is
	        // inflated and its holder is created and tagged.
	        if (convertView == null)
	        {  
	            inflater = LayoutInflater.from(parent.getContext());
	            switch (type){
				        case 0:  
				        	
				        	convertView = inflater.inflate(R.layout.timepath_content, null);  
				            viewHolder = new ViewHolder();  
				            viewHolder.title = (TextView) convertView.findViewById(R.id.title);  
				            viewHolder.date = (TextView) convertView.findViewById(R.id.show_time1);  
				            viewHolder.time = (TextView)convertView.findViewById(R.id.show_time2); 
				            convertView.setTag(viewHolder);  
				            break;  
				        case 1:  
				        	
				            convertView = inflater.inflate(R.layout.timepath_content1, null);  
				            viewHolder1 = new ViewHolder1();  
				            viewHolder1.date = (TextView) convertView.findViewById(R.id.show_time1);  
				            viewHolder1.time = (TextView)convertView.findViewById(R.id.show_time2); 
				            viewHolder1.Hlv =  (HorizontalListView) convertView.findViewById(R.id.time_personal_img_gridview);
				            convertView.setTag(viewHolder1);  
				            break;  
	            }  
	        }else{  
	        	
	            // Recycled views only come from this type's pool, so the tag is always the holder
	            // class that matches type.
	            switch (type) {  
	            case 0:  
	              
	                viewHolder = (ViewHolder) convertView.getTag(); 
	                
	                break;  
	            case 1:  
	                viewHolder1 = (ViewHolder1) convertView.getTag();  
	                break;  
	        }  
	}
    switch (type) {  
    case 0:  
    	// Title rows need "title", "date" and "time" entries; a missing key makes toString throw a
    	// NullPointerException.
    	String title = list.get(position).get("title").toString();
        String date = list.get(position).get("date").toString();
		String time = list.get(position).get("time").toString();

        viewHolder.title.setText(title);  
        viewHolder.date.setText(date);  
        viewHolder.time.setText(time);  
  
        break;  
    case 1:  
    	
        String date1 = list.get(position).get("date").toString();
		String time1 = list.get(position).get("time").toString();
		// The date is expected to have the month in characters 0–1 and the day in characters 3–4.
		// For example, "03-07" becomes 3月7日, because parseInt drops the leading zeros. A shorter
		// string throws StringIndexOutOfBoundsException.
		viewHolder1.date.setText(Integer.parseInt(date1.substring(0, 2))+"月"+Integer.parseInt(date1.substring(3, 5))+"日");  
	    viewHolder1.time.setText(time1);  
	    // The "uri" entry must hold a String[]; any other type makes this cast fail.
	    upload_uri = (String[]) list.get(position).get("uri");
	    this.mList = new ArrayList<String>();
	    for(int i = 0;i< upload_uri.length;i++){
	    	mList.add(upload_uri[i]);
	    }
	    // A new gallery adapter is built on every bind, so scrolling back to a row rebuilds its
	    // image strip.
	    g_adpter = new timegallery_adpter(context, mList);
	    viewHolder1.Hlv .setAdapter(g_adpter);
        break;  

}  
		return convertView;
	
}
	
	 static class ViewHolder{
         public TextView date;  
         public TextView title;  
         public TextView time;  
     }  
     static class ViewHolder1{
         public TextView date;  
         public TextView time;
         public TextView shangchuan;
         public HorizontalListView Hlv;
     }   

}
