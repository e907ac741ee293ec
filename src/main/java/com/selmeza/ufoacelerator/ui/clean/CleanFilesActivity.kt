/*
 * Lists the cache, APK and temporary file groups held by the data repository in an expandable
 * list, and shows both their total size and the size of the items marked SELECTED. When the clean
 * button is pressed, it deletes the selected paths. onCreate copies the non-null groups into
 * fileGroups, which the adapter and every size sum then share. The adapter reports back through
 * updateSelectedSize and expandGroupEvent. Deletion runs on a background thread, while the
 * activity passes the precomputed size to CleanRemoveActivity and finishes at once.
 */
package com.selmeza.ufoacelerator.ui.clean

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.widget.ExpandableListView
import androidx.appcompat.widget.AppCompatTextView
import com.selmeza.ufoacelerator.MyApp
import com.selmeza.ufoacelerator.R
import com.selmeza.ufoacelerator.model.FilesGroup
import com.selmeza.ufoacelerator.model.SELECTED
import com.selmeza.ufoacelerator.repository.DataRepository
import com.selmeza.ufoacelerator.ui.parent.ParentActivity
import com.selmeza.ufoacelerator.utils.MemoryUtils
import java.io.File
import javax.inject.Inject

class CleanFilesActivity : ParentActivity(), FilesAdapter.ExpandableListener {

    @Inject
    lateinit var dataRepository: DataRepository

    /**
     * The same list instance is passed to FilesAdapter, so the sums below read whatever item
     * states it holds.
     */
    private val fileGroups = arrayListOf<FilesGroup>()

    override fun getTitleForAnalityc() = "Память. Файлы"

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as MyApp).component.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clean_files)
        isNeedLaunchMainIfRoot = true

        // Only groups that are non-null in the repository are shown, in cache, APK, temp order.
        // With none, there is nothing to clean, so the screen closes.
        fileGroups.clear()
        dataRepository.filesGroupCache?.let { fileGroups.add(it) }
        dataRepository.filesGroupApk?.let { fileGroups.add(it) }
        dataRepository.filesGroupTemp?.let { fileGroups.add(it) }

        if (fileGroups.isEmpty()) {
            finish()
        } else {
            initUI()
        }
    }

    private fun initUI() {
        findViewById<ExpandableListView>(R.id.elv).isNestedScrollingEnabled = true
        val adapter = FilesAdapter(this, this, fileGroups)
        findViewById<ExpandableListView>(R.id.elv).setAdapter(adapter)
        var size = 0L
        for (group in fileGroups) {
            size += group.fileSize
        }
        // The formatted size is split at the space so the part after it can be drawn at a fixed 30
        // dp. The two parts are appended with no space between them.
        val split = MemoryUtils.humanReadableByteCount(size, true).split(" ")
        val spannable = SpannableStringBuilder()
        spannable.append(split[0])
        val spanStart = spannable.length
        spannable.append(split[1])
        spannable.setSpan(AbsoluteSizeSpan(30, true), spanStart, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<AppCompatTextView>(R.id.tvSize).setText(spannable)
        findViewById<AppCompatTextView>(R.id.btnClean).setOnClickListener { remove() }
        // Sets the initial label and button state from whatever items start out SELECTED.
        updateSelectedSize()
    }

    override fun updateSelectedSize() {
        // Sum of the SELECTED items
        var size = 0L
        fileGroups.forEach {
            it.filesItemList.filter { it.state == SELECTED }.forEach {
                size += it.fileSize
            }
        }
        val space = MemoryUtils.humanReadableByteCount(size, true)
        
        findViewById<AppCompatTextView>(R.id.tvSelectedSize).text = String.format(getString(R.string.cleaner_selected), space)
        // The button is disabled unless the selected items sum to more than zero bytes.
        findViewById<AppCompatTextView>(R.id.btnClean).isClickable = size > 0
        findViewById<AppCompatTextView>(R.id.btnClean).isEnabled = size > 0
    }

    private fun remove() {
        val listToClear = arrayListOf<String>()
        var size = 0L
        // Collects every path of each selected item plus the same total that updateSelectedSize
        // shows. That total, not the bytes actually freed, is what the next screen displays.
        fileGroups.forEach { 
            it.filesItemList.filter { it.state == SELECTED }.forEach { 
                listToClear.addAll(it.filePathes)
                size += it.fileSize
            }
        }
        // Deletion is started but not awaited: the next screen opens and this one finishes while
        // the thread may still be running.
        launchClean(listToClear)
        startActivity(CleanRemoveActivity.makeIntent(this, size))
        finish()
    }

    private fun launchClean(listToClear: ArrayList<String>) {
        Thread {
            // Each path is handled on its own, and an exception on one path is swallowed before
            // the loop moves on.
            listToClear.forEach {
                val file = File(it)
                if (file.exists()) {
                    try {
                        deleteRecursive(file)
                    } catch (e: Exception) {}
                }
            }
        }.start()
    }

    private fun deleteRecursive(fileOrDirectory: File) {
        // Children go first because File.delete does not remove a non-empty directory. The boolean
        // result of delete is ignored, so undeletable files stay without notice.
        if (fileOrDirectory.isDirectory) {
            for (child in fileOrDirectory.listFiles())
                deleteRecursive(child)
        }
        fileOrDirectory.delete()
    }

    override fun expandGroupEvent(groupPosition: Int, isExpanded: Boolean) {
        // Toggles the group: an expanded group collapses and a collapsed one expands.
        if (isExpanded) findViewById<ExpandableListView>(R.id.elv).collapseGroup(groupPosition) else findViewById<ExpandableListView>(R.id.elv).expandGroup(groupPosition)
    }
}
