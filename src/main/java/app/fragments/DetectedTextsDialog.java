/*
 * Shows, in a bottom sheet, the HistItem passed under "items": its title, which can be edited in
 * place, and a list of its detected text blocks. The adapter keeps a single selectedPosition, so
 * at most one row is in edit mode at a time. Edit, save and cancel change that position and ask
 * RecyclerView to rebind, and onBindViewHolder picks each row's layout from it. Saved titles and
 * texts are written straight into the HistItem and DetectedText objects, while delete only flips a
 * block's deleted flag.
 */
package app.fragments;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.history.DetectedText;
import app.history.HistItem;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import com.example.digiscribe.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class DetectedTextsDialog extends BottomSheetDialogFragment {
    /**
     * Kept as a field so the adapter's click handlers can start transitions on the list.
     */
    public RecyclerView detectedList;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        HistItem histItem = (HistItem) getArguments().getSerializable("items");
        detectedList = view.findViewById(R.id.list);
        detectedList.setLayoutManager(
                new LinearLayoutManager(
                        getContext(),
                        LinearLayoutManager.VERTICAL,
                        false));
        // Only the blocks that filterByIgnored(false) keeps are listed, and edits made here change
        // those same DetectedText objects.
        DetectedTextAdapter adapter = new DetectedTextAdapter(histItem.filterByIgnored(false));
        detectedList.setAdapter(adapter);
        TextView title = view.findViewById(R.id.title);
        title.setText(histItem.title);
        TextInputLayout editLayout = view.findViewById(R.id.editLayout);
        editLayout.setVisibility(View.GONE);
        TextInputEditText editText = view.findViewById(R.id.editInput);
        ImageButton save = view.findViewById(R.id.save);
        save.setVisibility(View.GONE);
        ImageButton edit = view.findViewById(R.id.edit);
        // Edit swaps the edit button for the save button and fills the field with the current
        // title.
        edit.setOnClickListener(v -> {
            editLayout.setVisibility(View.VISIBLE);
            edit.setVisibility(View.GONE);
            save.setVisibility(View.VISIBLE);
            editText.setText(histItem.title);
        });
        save.setOnClickListener(v -> {
            editLayout.setErrorEnabled(false);
            Editable editable = editText.getText();
            // A title needs at least 3 characters, so "ab" gets an error and "abc" is saved. A
            // null Editable is rejected like a short one.
            if (editable == null || editable.toString().length() < 3) {
                editLayout.setError("Minimum title length is 3");
                editLayout.setErrorEnabled(true);
            } else {
                // The new title is stored on the argument HistItem and shown, then the controls
                // return to view mode.
                histItem.title = editable.toString();
                title.setText(histItem.title);
                save.setVisibility(View.GONE);
                editLayout.setVisibility(View.GONE);
                edit.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detectedtexts_list_dialog, container, false);
    }

    /**
     * Binds item.blocks by position. Each row's mode comes from selectedPosition, so a row enters
     * or leaves edit mode by changing that value and notifying.
     */
    private class DetectedTextAdapter extends RecyclerView.Adapter<DetectedTextViewHolder> {

        public final HistItem item;
        /**
         * NO_POSITION means no row is being edited; only one row can be edited at a time.
         */
        public int selectedPosition = RecyclerView.NO_POSITION;

        public DetectedTextAdapter(HistItem item) {
            this.item = item;
        }

        @Override
        public DetectedTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DetectedTextViewHolder(LayoutInflater.from(parent.getContext()), parent);
        }

        @Override
        public void onBindViewHolder(DetectedTextViewHolder holder, final int position) {
            final DetectedText detectedText = item.blocks.get(position);
            if (position == selectedPosition) {
                // In edit mode the label is shortened. A text under 17 characters is shown whole;
                // a longer one shows its first 14 characters plus "...", so a 20-character text
                // appears as 17 characters.
                holder.textView.setText(detectedText.text.length() < 17 ?
                        detectedText.text :
                        detectedText.text.substring(0, 14) + "...");
                hideViews(holder.deleteButton, holder.editButton);
                showViews(holder.saveButton, holder.cancelButton, holder.editTextLayout, holder.editText);
                holder.editText.setText(detectedText.text);
                holder.editTextLayout.setErrorEnabled(false);

                final TextInputEditText editText = holder.editText;
                final InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED opens the keyboard each time the editing row is bound, and focus
                // then moves to its field.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                editText.requestFocus();

                holder.saveButton.setOnClickListener(v -> {
                    selectedPosition = RecyclerView.NO_POSITION;
                    // For example, with minLength 5 the text "hello" is rejected and "hello!" is
                    // saved.
                    Editable text = editText.getText();
                    holder.editTextLayout.setErrorEnabled(false);
                    // Text is accepted only when it is longer than minLength; at or under the
                    // limit an error is shown.
                    if (text == null || text.toString().length() <= detectedText.minLength) {
                        holder.editTextLayout.setError(String.format("Text shorter than the configure limit of %d characters",
                                detectedText.minLength));
                        holder.editTextLayout.setErrorEnabled(true);
                    } else {
                        // The edit is written into the DetectedText itself. The row then rebinds
                        // in view mode and the keyboard is hidden.
                        detectedText.text = editText.getText().toString();
                        TransitionManager.beginDelayedTransition(detectedList);
                        notifyItemChanged(position);
                        hideKeyboard(holder.editTextLayout);
                    }
                });

                // Cancel discards the field's contents, and the row rebinds showing the unchanged
                // text.
                holder.cancelButton.setOnClickListener(v -> {
                    selectedPosition = RecyclerView.NO_POSITION;
                    TransitionManager.beginDelayedTransition(detectedList);
                    notifyItemChanged(position);
                    hideKeyboard(holder.editText);
                });
            } else {
                holder.textView.setText(detectedText.text);
                hideViews(holder.saveButton, holder.cancelButton, holder.editTextLayout, holder.editText);
                showViews(holder.deleteButton);
                // Deleted texts are shown struck through and can't be edited; the delete button
                // toggles this state instead of removing the row.
                if (detectedText.isDeleted()) {
                    holder.textView.setPaintFlags(holder.textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    hideViews(holder.editButton);
                } else {
                    holder.textView.setPaintFlags(holder.textView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    showViews(holder.editButton);
                }
                holder.editButton.setOnClickListener(v -> {
                    // The old position is read before it is overwritten, to know whether another
                    // row must be closed.
                    final int previousPosition = selectedPosition;
                    selectedPosition = position;
                    TransitionManager.beginDelayedTransition(detectedList);
                    // With a row left in edit mode elsewhere the whole list is redrawn, so that row
                    // closes too; otherwise only this row redraws itself.
                    if (previousPosition != RecyclerView.NO_POSITION) {
                        notifyDataSetChanged();
                    } else {
                        notifyItemChanged(position);
                    }
                });
                holder.deleteButton.setOnClickListener(v -> {
                    // A second press restores the block. The rebind adds or removes the
                    // strike-through and the edit button.
                    detectedText.deleted = !detectedText.deleted;
                    notifyItemChanged(position);
                });
            }
        }

        /**
         * Any view in the window will do, since only its window token is used.
         */
        public void hideKeyboard(View view) {
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        @Override
        public int getItemCount() {
            return item.blocks.size();
        }

        /**
         * These helpers give every passed view one visibility. Binding uses them to switch a row
         * between its view and edit layouts.
         */
        public final void hideViews(View... views) {
            for (View view: views) {
                view.setVisibility(View.GONE);
            }
        }

        public final void showViews(View... views) {
            for (View view: views) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holds the item layout's views, looked up once per holder so binding doesn't search the view
     * tree again.
     */
    private static class DetectedTextViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;
        public final ImageButton cancelButton;
        public final ImageButton saveButton;
        public final ImageButton editButton;
        public final ImageButton deleteButton;
        public final TextInputLayout editTextLayout;
        public final TextInputEditText editText;

        public DetectedTextViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.fragment_detectedtexts_list_dialog_item, parent, false));
            textView = itemView.findViewById(R.id.text);
            cancelButton = itemView.findViewById(R.id.cancel);
            saveButton = itemView.findViewById(R.id.save);
            editButton = itemView.findViewById(R.id.edit);
            deleteButton = itemView.findViewById(R.id.delete);
            editTextLayout = itemView.findViewById(R.id.editTextLayout);
            editText = itemView.findViewById(R.id.editText);
        }
    }
}
