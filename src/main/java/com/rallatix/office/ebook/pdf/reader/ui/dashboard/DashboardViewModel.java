/*
 * Holds one fixed string, set in the constructor. getText returns it typed as LiveData, so callers
 * can observe it but have no setValue through that type.
 */
package com.rallatix.office.ebook.pdf.reader.ui.dashboard;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class DashboardViewModel extends ViewModel {

    private final MutableLiveData<String> mText;

    public DashboardViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is dashboard fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
