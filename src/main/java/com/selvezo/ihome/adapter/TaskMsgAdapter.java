/*
 * A RecyclerView adapter that binds each ServiceMessage to a data-binding row layout.
 * onCreateViewHolder inflates the generated binding and wraps it in a holder that keeps it.
 * onBindViewHolder then only hands the message to that binding, and the layout's expressions fill
 * the views.
 */
package com.selvezo.ihome.adapter;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.selvezo.ihome.R;
import com.selvezo.ihome.databinding.TaskMsgItemBinding;
import com.selvezo.ihome.model.ServiceMessage;

import java.util.List;

public class TaskMsgAdapter extends RecyclerView.Adapter<TaskMsgAdapter.TaskMsgHolder> {

    private LayoutInflater layoutInflater;
    private List<ServiceMessage> messageList;

    public TaskMsgAdapter(List<ServiceMessage> messages){
        this.messageList=messages;
    }

    @Override
    public void onBindViewHolder(TaskMsgHolder holder, int position) {
        ServiceMessage serviceMessage=messageList.get(position);
        holder.binding.setServiceMessage(serviceMessage);
    }

    @NonNull
    @Override
    public TaskMsgHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Created lazily from the first parent's context and reused for every later row.
        if(layoutInflater==null)
           layoutInflater=LayoutInflater.from(parent.getContext());
        TaskMsgItemBinding binding= DataBindingUtil.inflate(layoutInflater,R.layout.task_msg_item,parent,false);
        return new TaskMsgHolder(binding);
    }

    @Override
    public int getItemCount() {
        // There is no null guard, so the list passed to the constructor must be non-null or this
        // throws.
        return messageList.size();
    }

    public class TaskMsgHolder extends RecyclerView.ViewHolder{
        /**
         * Kept so each bind can set the variable without looking up views again.
         */
        private final TaskMsgItemBinding binding;
        public TaskMsgHolder(TaskMsgItemBinding binding) {
            super(binding.getRoot());
            this.binding=binding;
        }
    }
}
