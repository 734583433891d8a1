/*
 * Feeds list and spinner rows from a database cursor. replaceCursor swaps the cursor, moves the
 * content and data-set observers onto it and records its _id column. The count, item, id and view
 * methods read rows only while dataValid is set. Subclasses supply row creation and binding, and
 * getFilter lazily builds one filter tied to this adapter.
 */
package com.wellador.secure;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

public abstract class CursorAdapterBase extends BaseAdapter implements Filterable, CursorAdapterContract {
   public boolean autoRequery;
   public CursorChangeObserver contentObserver;
   public Cursor cursor;
   /**
    * Set only while a non-null cursor is installed; every read path checks it before touching the
    * cursor.
    */
   public boolean dataValid;
   public DataSetObserverImpl dataSetObserver;
   public CursorItemFilter filter;
   /**
    * Index of the _id column, or -1 with no cursor; getItemId reads row ids from it.
    */
   public int rowIdColumn;

   public CursorAdapterBase(Context context) {
      this.autoRequery = true;
      this.cursor = null;
      this.dataValid = false;
      this.rowIdColumn = -1;
      // Both observers are created once here and kept across cursor swaps; replaceCursor moves
      // them from the old cursor to the new one.
      this.contentObserver = new CursorChangeObserver(this);
      this.dataSetObserver = new DataSetObserverImpl(1, this);
   }

   // Replaces the current cursor and closes the previous one
   public void replaceCursor(Cursor newCursor) {
      Cursor oldCursor = this.cursor;
      // Passing the cursor already held changes nothing, and clearing oldCursor keeps that cursor
      // from being closed at the end.
      if (newCursor == oldCursor) {
         oldCursor = null;
      } else {
         if (oldCursor != null) {
            CursorChangeObserver observer = this.contentObserver;
            if (observer != null) {
               oldCursor.unregisterContentObserver(observer);
            }
            DataSetObserverImpl setObserver = this.dataSetObserver;
            if (setObserver != null) {
               oldCursor.unregisterDataSetObserver(setObserver);
            }
         }
         // Observers are detached from the old cursor before the swap so its later changes no
         // longer reach this adapter.
         this.cursor = newCursor;
         if (newCursor != null) {
            CursorChangeObserver observer = this.contentObserver;
            if (observer != null) {
               newCursor.registerContentObserver(observer);
            }
            DataSetObserverImpl setObserver = this.dataSetObserver;
            if (setObserver != null) {
               newCursor.registerDataSetObserver(setObserver);
            }
            // getColumnIndexOrThrow throws IllegalArgumentException if the cursor has no _id
            // column, before dataValid is set or listeners are told.
            this.rowIdColumn = newCursor.getColumnIndexOrThrow("_id");
            this.dataValid = true;
            this.notifyDataSetChanged();
         } else {
            this.rowIdColumn = -1;
            this.dataValid = false;
            // With no cursor the list is invalidated rather than just changed, and getCount then
            // returns 0.
            this.notifyDataSetInvalidated();
         }
      }

      // The old cursor is closed only after the new one is installed and listeners are notified.
      if (oldCursor != null) {
         oldCursor.close();
      }
   }

   public final int getCount() {
      // Zero when no valid cursor is held, so an empty adapter needs no cursor.
      return this.dataValid && this.cursor != null ? this.cursor.getCount() : 0;
   }

   public final Filter getFilter() {
      // Built on first request and reused afterwards.
      if (this.filter == null) {
         this.filter = new CursorItemFilter(this);
      }

      return this.filter;
   }

   public final Object getItem(int position) {
      if (this.dataValid && this.cursor != null) {
         // Returns the adapter's own cursor moved to the row, so a later call for another position
         // moves the same object the caller holds.
         this.cursor.moveToPosition(position);
         return this.cursor;
      } else {
         return null;
      }
   }

   public final long getItemId(int position) {
      // Gives 0 when data is invalid or the position can't be reached; for example position 5 on a
      // 3-row cursor makes moveToPosition false and yields 0.
      if (this.dataValid && this.cursor != null && this.cursor.moveToPosition(position)) {
         int column = this.rowIdColumn;
         return this.cursor.getLong(column);
      } else {
         return 0L;
      }
   }

   public View getView(int position, View convertView, ViewGroup parent) {
      // Unlike getCount, this throws rather than returning an empty row when data is invalid or
      // the position is out of range.
      if (!this.dataValid) {
         throw new IllegalStateException("this should only be called when the cursor is valid");
      } else if (!this.cursor.moveToPosition(position)) {
         StringBuilder message = new StringBuilder("couldn't move cursor to position ");
         message.append(position);
         throw new IllegalStateException(message.toString());
      } else {
         // A recycled view is only rebound; newView runs only when no view is supplied.
         if (convertView == null) {
            convertView = this.newView(parent);
         }

         this.bindView(convertView, this.cursor);
         return convertView;
      }
   }

   public View getDropDownView(int position, View convertView, ViewGroup parent) {
      View result = null;
      // Returns null when data is invalid instead of throwing as getView does.
      if (this.dataValid) {
         this.cursor.moveToPosition(position);
         if (convertView == null) {
            // A fresh drop-down row is inflated from the CursorDropDownAdapter's inflater and
            // drop-down layout, so this path expects that subclass.
            CursorDropDownAdapter cda = (CursorDropDownAdapter) this;
            convertView = cda.layoutInflater.inflate(cda.dropDownLayout, parent, false);
         }

         this.bindView(convertView, this.cursor);
         result = convertView;
      }

      return result;
   }

   public abstract void bindView(View view, Cursor cursor);

   public abstract String convertToString(Cursor cursor);

   public abstract View newView(ViewGroup parent);
}
