/*
 * Collects device data for a cleaner screen and hands it out as RxJava streams, mostly computed on
 * the io scheduler and delivered on the main thread. File scans walk external storage and per-app
 * cache folders, build FilesGroup results and push running byte totals into one shared emitter.
 * That emitter and its total, filesSize, are set when getFilesScanProgress is subscribed, so
 * subscribe to it before calling getFilesGroup or the totals go nowhere. Other methods list
 * launchable or recently used apps, score device health from KeyStorage flags, read CPU
 * temperature and drive timed progress animations.
 */
package com.selmeza.ufoacelerator.repository

import android.Manifest
import android.animation.ValueAnimator
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Handler
import com.selmeza.ufoacelerator.R
import com.selmeza.ufoacelerator.model.AppItem
import com.selmeza.ufoacelerator.model.FilesGroup
import com.selmeza.ufoacelerator.model.FilesItem
import com.selmeza.ufoacelerator.model.Health
import com.selmeza.ufoacelerator.model.NOT_SELECTED
import com.selmeza.ufoacelerator.model.SELECTED
import com.selmeza.ufoacelerator.utils.SystemUtils
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Calendar

class DataRepository(private val context: Context, private val keyStorage: KeyStorage) {
	/**
	 * Emitter from the latest getFilesScanProgress subscription; null until then, in which case
	 * scans skip emitting.
	 */
	private var filesScanProgressEmitter: FlowableEmitter<Long>? = null
	/**
	 * Running byte total of matches found since the last progress subscription, shared by
	 * concurrent scans and only changed under synchronized(this).
	 */
	private var filesSize: Long = 0
	/**
	 * Last result of getFilesGroup for each type; each stays null until that type has been
	 * scanned.
	 */
	var filesGroupCache: FilesGroup? = null
	var filesGroupApk: FilesGroup? = null
	var filesGroupTemp: FilesGroup? = null
	/**
	 * When non-empty, getAllAppsWithoutObserver returns this list directly instead of querying
	 * PackageManager.
	 */
	private var cacheApps = ArrayList<AppItem>()

	/**
	 * getHealth resets this to false after each computation; nothing in this class sets it to
	 * true.
	 */
	var isNeedUpdateHealth = false

	fun reloadCacheApps() {
		// The cache is cleared first so getAllApps rebuilds the list instead of returning the old
		// one. On success it is replaced by a copy, as the result may be the cache list itself.
		cacheApps.clear()
		getAllApps(true).subscribe(Consumer {
			cacheApps = ArrayList(it)
		}, Consumer {})
	}

	/**
	 * Adds 20 to health for each of the four need flags that ends up false. If only boost is
	 * needed, for example, the score rises by 60. Trash is sized only when keyStorage.isNeedClean
	 * is set; otherwise isNeedClean keeps whatever Health() starts with.
	 */
	fun getHealth(): Single<Health> {
		return Single.fromCallable {
			val health = Health()

			if (keyStorage.isNeedClean) {
				// A one-element array lets the recursive fillProgress add into a total it shares.
				val sum = arrayOf(0L)
				fillProgress(Environment.getExternalStorageDirectory(), sum)
				// Passing false keeps this sizing pass from pushing totals into the scan progress
				// emitter.
				val appCache = getAppCacheList(false)
				sum[0] += appCache.fileSize
				health.trashSize = sum[0]

				// Clean is flagged even with zero bytes found if write permission is missing.
				health.isNeedClean = health.trashSize != 0L || (!SystemUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE))
			}

			health.isNeedBoost = keyStorage.isNeedScanRam

			health.isNeedBattery = keyStorage.isNeedBatteryExtend

			health.isNeedCool = keyStorage.isNeedCool

			if (!health.isNeedBattery) {
				health.health += 20
			}

			if (!health.isNeedBoost) {
				health.health += 20
			}

			if (!health.isNeedClean) {
				health.health += 20
			}

			if (!health.isNeedCool) {
				health.health += 20
			}

			isNeedUpdateHealth = false
			health
		}
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
	}

	/**
	 * The create block runs on each subscription: it resets the total to 0 and replaces any
	 * earlier emitter. The stream never completes by itself. BUFFER keeps every total if the main
	 * thread falls behind.
	 */
	fun getFilesScanProgress(): Flowable<Long> {
		return Flowable
			.create<Long>({ emitterFile ->
				filesSize = 0L
				filesScanProgressEmitter = emitterFile
			}, BackpressureStrategy.BUFFER)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
	}

	/**
	 * CACHE sizes app cache folders. APK collects parseable .apk files. Any other value gathers
	 * .log files under one temp item. Each result is also stored in its matching field.
	 */
	fun getFilesGroup(type: Int): Single<FilesGroup> {
		return Single.fromCallable {

			when (type) {
				FilesGroup.CACHE -> {
					filesGroupCache = getAppCacheList()
					return@fromCallable filesGroupCache!!
				}
				FilesGroup.APK -> {
					val filesLogList = FilesGroup(context.getString(R.string.cleaner_apk), filesItemList = ArrayList())
					fillChildItemLists(context.packageManager, Environment.getExternalStorageDirectory(), filesLogList, true)
					filesGroupApk = filesLogList
					return@fromCallable filesLogList
				}
				else -> {
					val filesLogList = FilesGroup(context.getString(R.string.cleaner_free_memory), filesItemList = ArrayList())
					fillChildItemLists(context.packageManager, Environment.getExternalStorageDirectory(), filesLogList, false)
					filesGroupTemp = filesLogList
					return@fromCallable filesLogList
				}
			}
		}
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())

	}

	/**
	 * Keeps one item per package with an event in the window, excluding this app. Each later event
	 * overwrites time, so it holds the timestamp of the last event read for that package.
	 */
	fun getLastApps(): Single<List<AppItem>> {
		val currentPackageName = context.packageName
		return Single.fromCallable {
			val list = HashMap<String, AppItem>()
			try {
				val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
				val pm = context.packageManager
				val cal = Calendar.getInstance()
				val end = cal.timeInMillis
				// events of the last 15 minutes
				val usageEvents = usageStatsManager.queryEvents(Calendar.getInstance().timeInMillis - 900000L, end)

				while (usageEvents.hasNextEvent()) {
					val usageEvent = UsageEvents.Event()
					usageEvents.getNextEvent(usageEvent)

					if (usageEvent.packageName == currentPackageName) {
						continue
					}

					if (list.containsKey(usageEvent.packageName)) {
						val found = list[usageEvent.packageName]
						found!!.time = usageEvent.timeStamp
					} else {
						// A package uninstalled since its event is skipped.
						val ai = try { pm.getApplicationInfo(usageEvent.packageName, 0) } catch (e: PackageManager.NameNotFoundException) { null }
						if (ai != null) {
							list[usageEvent.packageName] =
								AppItem(ai.loadLabel(pm).toString(), ai, usageEvent.packageName, usageEvent.timeStamp, SELECTED)
						}
					}
				}
			} catch (e: Throwable) {}

			val onTreeList = ArrayList<AppItem>()
			onTreeList.addAll(list.values)
			val sort = onTreeList.sortedByDescending({ appItem -> appItem.time })
			// With more than 30 apps, a prefix of random length from 15 to 30 is returned. For 40
			// apps it might be the 22 most recent.
			if (sort.size > 30) {
				sort.subList(0, (15..30).random())
			} else {
				sort
			}
		}
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())

	}

	/**
	 * The root comes from our own externalCacheDir: .../Android/data/<own package>/cache goes up
	 * two levels to .../Android/data, then <package>/cache/ is appended for each installed app.
	 * Only folders with a positive size are added. Errors end the loop and return the partial
	 * group.
	 */
	private fun getAppCacheList(isNeedNotify: Boolean = true): FilesGroup {
		val filesCacheList = FilesGroup(context.getString(R.string.cleaner_cached), filesItemList = java.util.ArrayList())
		try {
			val pm = context.packageManager
			val packagesList = pm.getInstalledApplications(PackageManager.GET_META_DATA)

			// With no external cache dir, the group is returned empty.
			if (context.externalCacheDir == null) {
				return filesCacheList
			}

			val internalRoot = context.externalCacheDir!!.parentFile.parent
			for (info in packagesList) {
				if (info == null) {
					continue
				}
				val cacheFilePath = "$internalRoot/${info.packageName}/cache/"
				val file = File(cacheFilePath)
				if (file.exists()) {
					val filesChildItem = FilesItem(info.loadLabel(pm).toString(), arrayListOf(cacheFilePath), applicationInfo = info)
					fillSize(file, filesChildItem)
					if (filesChildItem.fileSize > 0) {
						filesCacheList.filesItemList.add(filesChildItem)
						filesCacheList.fileSize += filesChildItem.fileSize
						if (isNeedNotify) {
							// Locked because several scans may run at once on io threads and
							// update the same filesSize.
							synchronized(this) {
								filesSize += filesChildItem.fileSize
								filesScanProgressEmitter?.onNext(filesSize)
							}
						}
					}
				}
			}
		} catch (e: Throwable) {

		}
		return filesCacheList
	}

	/**
	 * Sets no schedulers; getAllApps adds them. The full list, system apps included, is built or
	 * cached before the map applies the system filter.
	 */
	private fun getAllAppsWithoutObserver(isIncludeSystem: Boolean): Single<List<AppItem>> {

		val currentPackageName = context.packageName
		val pm = context.packageManager

		return Single
			.fromCallable {

				if (cacheApps.isNotEmpty()) {
					return@fromCallable cacheApps
				}

				val list = ArrayList<AppItem>()
				val mainIntent = Intent(Intent.ACTION_MAIN)
				mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)
				// GET_RESOLVED_FILTER fills info.filter, which the HOME-category check below needs
				// to skip launcher apps.
				pm.queryIntentActivities(mainIntent, PackageManager.GET_RESOLVED_FILTER)
					.forEach { info ->
						val ai = info.activityInfo.applicationInfo

						if (ai != null
							&& ai.packageName != currentPackageName
							&& (info.filter == null || !info.filter.hasCategory(Intent.CATEGORY_HOME))
						) {
							list.add(
								AppItem(
									ai.loadLabel(pm).toString(),
									ai,
									ai.packageName,
									0L,
									NOT_SELECTED,
									((ai.flags and ApplicationInfo.FLAG_SYSTEM) != 0)
								)
							)
						}
					}
				// String.compareTo is case-sensitive, so "Zoo" sorts before "apple".
				list.sortWith(Comparator { first, second -> first.name.compareTo(second.name) })
				return@fromCallable list
			}
			.map {
				if (isIncludeSystem) {
					it
				} else {
					it.filter { !it.isSystem }
				}
			}
	}

	fun getAllApps(isIncludeSystem: Boolean): Single<List<AppItem>> {
		return getAllAppsWithoutObserver(isIncludeSystem)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
	}

	/**
	 * Adds the length of every file under the tree to the item. A folder whose listFiles returns
	 * null adds nothing.
	 */
	private fun fillSize(first: File, fileChildItem: FilesItem) {
		for (file in first.listFiles() ?: return) {
			if (file.isDirectory) {
				fillSize(file, fileChildItem)
			} else {
				fileChildItem.fileSize += file.length()
			}
		}
	}

	/**
	 * Sums only .apk and .log lengths into array[0] and sends no progress.
	 */
	private fun fillProgress(first: File, array: Array<Long>) {
		for (file in first.listFiles() ?: return) {
			if (file.isDirectory) {
				fillProgress(file, array)
			} else {
				val name = file.name
				if (name.endsWith(".apk") || name.endsWith(".log")) {
					array[0] += file.length()
				}
			}
		}
	}

	/**
	 * APK mode adds one item per parseable archive. Log mode collects every .log path into a
	 * single item at index 0, created on the first match. Each match adds to the group size and
	 * emits the new total.
	 */
	private fun fillChildItemLists(pm: PackageManager, first: File, filesLogList: FilesGroup, isApk: Boolean) {
		for (file in first.listFiles() ?: return) {
			if (file.isDirectory) {
				fillChildItemLists(pm, file, filesLogList, isApk)
			} else {
				val name = file.name
				if (isApk) {
					if (name.endsWith(".apk")) {
						val filePath = file.absolutePath
						val fileSize = file.length()
						val packageInfo = pm.getPackageArchiveInfo(filePath, 0)
						// Archives the package manager cannot parse are neither listed nor
						// counted.
						if (packageInfo != null) {
							val applicationInfo = packageInfo.applicationInfo
							if (applicationInfo != null) {
								val filesAPKItem = FilesItem(name, arrayListOf(filePath), fileSize, applicationInfo)
								filesLogList.filesItemList.add(filesAPKItem)
								filesLogList.fileSize += fileSize
								synchronized(this) {
									filesSize += fileSize
									filesScanProgressEmitter?.onNext(filesSize)
								}
							}
						}
					}
				} else {
					if (name.endsWith(".log")) {
						val filePath = file.absolutePath
						val fileSize = file.length()
						val filesLOGItem =
							if (filesLogList.filesItemList.isNotEmpty()) {
								filesLogList.filesItemList[0]
							} else {
								val filesLOGItem = FilesItem(context.getString(R.string.cleaner_temp), arrayListOf())
								filesLogList.filesItemList.add(filesLOGItem)
								filesLOGItem
							}
						filesLOGItem.filePathes.add(filePath)
						filesLOGItem.fileSize += fileSize
						filesLogList.fileSize += fileSize
						synchronized(this) {
							filesSize += fileSize
							filesScanProgressEmitter?.onNext(filesSize)
						}
					}
				}
			}
		}
	}

	/**
	 * Any exception from the thermal read falls back to the random range, where 372 becomes 37.2.
	 */
	private fun getTemperature(): Float {
		try {
			return SystemUtils.getCpuThermal()
		} catch (e: Throwable) {
		}
		// fallback: random value between 34.0 and 40.0
		return (340..400).random() / 10F
	}

	fun getCpuTemperature(): Single<Float> {
		return Single
			.fromCallable {
				getTemperature()
			}
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
	}

	/**
	 * Handler() binds to the caller's Looper, so this must be called on a Looper thread. The
	 * animator then starts there 100 ms later and emits each frame value over a random 5 to 7
	 * seconds.
	 */
	fun getProgress(value: Int, isReverse: Boolean): Flowable<Int> {
		val handler = Handler()
		return Flowable
			.create<Int>({ emitterFile ->
				handler.postDelayed({
					val anim =
						if (!isReverse) {
							ValueAnimator.ofInt(0, value)
						} else {
							ValueAnimator.ofInt(value, 0)
						}

					anim.addUpdateListener { valueAnimator ->
						val animatedValue = valueAnimator.animatedValue as Int
						emitterFile.onNext(animatedValue)
						// Completion comes only when a frame reports the endpoint: 0 when
						// reversed, value otherwise.
						if (isReverse) {
							if (animatedValue == 0) {
								emitterFile.onComplete()
							}
						} else {
							if (animatedValue == value) {
								emitterFile.onComplete()
							}
						}
					}

					anim.duration = (5000L..7000L).random()
					anim.start()
				}, 100)
			}, BackpressureStrategy.BUFFER)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
	}

	companion object {
		val TAG: String = DataRepository::class.java.simpleName
	}

}
