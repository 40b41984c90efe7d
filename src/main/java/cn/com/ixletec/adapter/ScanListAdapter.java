/*
 * Shows sign-in sessions in a list. Each row has the time, the expected and signed counts, the
 * sign-in rate, an optional description and a status badge. Data arrives through setList or
 * addItems, and getView reuses rows with a ViewHolder stored in the view tag, filling every field
 * from the ScanVo at that position.
 */
package cn.com.ixletec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.util.StringUtils;
import cn.com.ixletec.vo.ScanVo;

import java.math.BigDecimal;
import java.util.List;

/**
 * 签到列表适配类
 * 
 */
public class ScanListAdapter extends BaseListAdapter {

	public List<ScanVo> datas;

	private Context context;

	public ScanListAdapter(Context context) {
		this.context = context;
	}

	public void addItems(List<ScanVo> scanList) {
		// The first batch becomes the backing list itself, and later batches are appended to it.
		if (datas == null) {
			setList(scanList);
		} else {
			datas.addAll(scanList);
		}
	}

	public void setList(List<ScanVo> list) {
		this.datas = list;
	}

	/**
	 * 获取list条目的个数
	 */
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	/**
	 * 获取list条目的数据
	 */
	public Object getItem(int position) {
		return datas.get(position);
	}

	/**
	 * 获取list条目的id
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取list条目View信息
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ScanVo info = datas.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.scan_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.scanStatusTv = (TextView) convertView.findViewById(R.id.scan_status_tv);
			viewHolder.scanTimeTv = (TextView) convertView.findViewById(R.id.scan_time_tv);
			viewHolder.scanSumTv = (TextView) convertView.findViewById(R.id.scan_sum_tv);
			viewHolder.scanSuccTv = (TextView) convertView.findViewById(R.id.scan_succ_tv);
			viewHolder.scanRateTv= (TextView) convertView.findViewById(R.id.scan_rate_tv);
			viewHolder.scanDescTv= (TextView) convertView.findViewById(R.id.scan_desc_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.scanTimeTv.setText(info.getScanTimeStr());
		// The counts are wrapped as 应签N人 and 已签N人.
		viewHolder.scanSumTv.setText("应签"+info.getScanSum()+"人");
		viewHolder.scanSuccTv.setText("已签"+info.getSuccScan()+"人");
		// When the rate is null the text is cleared, so a recycled row does not show the previous
		// row's rate.
		if (info.getScanRate() != null) {
			// The rate is a fraction turned into a whole percentage: it is multiplied by 100 and
			// rounded half up to no decimals. For example, 0.845 becomes 84.5 and then 85, shown
			// as 签到率85%.
			BigDecimal b = new BigDecimal(info.getScanRate());
			String rate = b.multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).toString();
			viewHolder.scanRateTv.setText("签到率"+rate+"%");
		} else {
			viewHolder.scanRateTv.setText("");
		}
		
		// A blank description hides its view with GONE so it takes no space. Visibility is set in
		// both branches because rows are reused.
		if(StringUtils.isNotBlank(info.getScanDesc())){
			viewHolder.scanDescTv.setVisibility(View.VISIBLE);
			viewHolder.scanDescTv.setText(info.getScanDesc());
		}else{
			viewHolder.scanDescTv.setVisibility(View.GONE);
		}
		//0:未开始、1:进行中、2:已结束
		if(info.getScanStatus() == 2){
			// Each handled status code sets the background, the text colour and the label
			// together, so a row moving between states updates all three.
			viewHolder.scanStatusTv.setBackgroundResource(R.drawable.act_in_border_end);
			viewHolder.scanStatusTv.setTextColor(context
					.getResources().getColor(R.color.status_end));
			viewHolder.scanStatusTv.setText("已结束");
		}else if(info.getScanStatus() == 1){
			viewHolder.scanStatusTv.setBackgroundResource(R.drawable.act_in_border_going);
			viewHolder.scanStatusTv.setTextColor(context
					.getResources().getColor(R.color.main_yellow));
			viewHolder.scanStatusTv.setText("签到中");
		}else if(info.getScanStatus() == 0){
			viewHolder.scanStatusTv.setBackgroundResource(R.drawable.act_in_border_no_begin);
			viewHolder.scanStatusTv.setTextColor(context
					.getResources().getColor(R.color.theme_background));
			viewHolder.scanStatusTv.setText("未开始");
		}
		return convertView;
	}

	public class ViewHolder {
		public TextView scanTimeTv;
		public TextView scanSumTv;
		public TextView scanSuccTv;
		public TextView scanRateTv;
		public TextView scanDescTv;
		/**
		 * This field is private while the others are public. getView can still set it because
		 * ViewHolder is an inner class of the adapter.
		 */
		private TextView scanStatusTv;
	}

}
