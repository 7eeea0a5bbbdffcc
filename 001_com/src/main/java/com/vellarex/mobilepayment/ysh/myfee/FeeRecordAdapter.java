package com.vellarex.mobilepayment.ysh.myfee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.common.billicon.ServiceItem;
import com.vellarex.mobilepayment.ysh.model.AccountInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 缴费记录列表：每行显示缴费项目、时间、金额、状态和缴费单位
 */
public class FeeRecordAdapter extends BaseAdapter {

    private Context context;
    private List<AccountInfo> records;
    private List<ServiceItem> billTypes;

    public FeeRecordAdapter(Context context, List<AccountInfo> records) {
        this.context = context;
        this.records = records == null ? new ArrayList<AccountInfo>() : records;
    }

    public List<AccountInfo> getRecords() {
        return records;
    }

    public void setRecords(List<AccountInfo> records) {
        this.records = records == null ? new ArrayList<AccountInfo>() : records;
    }

    /**
     * 缴费项目列表，用于按项目编码显示项目名称
     */
    public void setBillTypes(List<ServiceItem> billTypes) {
        this.billTypes = billTypes;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ysh_myfee_record_item, parent, false);
        }
        AccountInfo record = records.get(position);
        ((TextView) convertView.findViewById(R.id.ysh_record_title)).setText(typeName(record));
        ((TextView) convertView.findViewById(R.id.ysh_record_date)).setText(record.getAccountNo());
        ((TextView) convertView.findViewById(R.id.ysh_record_amount)).setText(record.getBalance());
        ((TextView) convertView.findViewById(R.id.ysh_record_status)).setText(record.getCreditLimit());
        ((TextView) convertView.findViewById(R.id.ysh_record_desc)).setText(record.getBankBranch());
        convertView.findViewById(R.id.ysh_record_pay).setOnClickListener(new RecordPayClickListener(this, record));
        return convertView;
    }

    /**
     * 记录中的缴费项目编码对应的项目名称；找不到时用记录自带的项目说明
     */
    private String typeName(AccountInfo record) {
        if (billTypes != null && record.getAccountName() != null) {
            for (ServiceItem type : billTypes) {
                if (record.getAccountName().equals(type.getCode())) {
                    return type.getName();
                }
            }
        }
        return record.getBankName();
    }
}
