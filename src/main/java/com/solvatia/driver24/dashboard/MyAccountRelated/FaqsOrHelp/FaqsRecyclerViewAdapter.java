/*
 * Shows a list of FAQ questions in a RecyclerView and opens the matching answer through the owning
 * FaqOrHelpFragment when a row is tapped. The adapter keeps the list it was given, so the count
 * and each bound item are read from that list at the time of the call.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.FaqsOrHelp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvatia.driver24.R;
import com.solvatia.driver24.dashboard.MyAccountRelated.FaqsOrHelp.model.FaqsModel;

import java.util.List;

public class FaqsRecyclerViewAdapter extends RecyclerView.Adapter<FaqsRecyclerViewAdapter.MyViewHolder> {


    private List<FaqsModel.FaqsListBean> faqsListBeans;
    private FaqOrHelpFragment fragment;

    public FaqsRecyclerViewAdapter(List<FaqsModel.FaqsListBean> faqsListBeans, FaqOrHelpFragment faqOrHelpFragment) {
        this.faqsListBeans = faqsListBeans;
        fragment = faqOrHelpFragment;

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches item views itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_of_faqs_and_helps_rv_list,parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final FaqsModel.FaqsListBean faqsListBean = faqsListBeans.get(position);

        holder.faqTextView.setText(faqsListBean.question);

        // The listener is set again on every bind, so a recycled row opens the answer of the item
        // now bound to it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.openDialog(faqsListBean.answer);

            }
        });
    }



    @Override
    public int getItemCount() {
        return faqsListBeans.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView faqTextView;

        public MyViewHolder(View view){
            super(view);
            // Only the question view is looked up; the answer is never shown in the row itself.
            faqTextView = view.findViewById(R.id.textView_item_of_faq);

        }
    }

}
