package com.ixrozo.app

import com.ixrozo.app.data.AppSettings
import com.ixrozo.app.data.AppUpdateInfo
import com.ixrozo.app.data.BotSyncInfo
import com.ixrozo.app.data.FeedPost
import com.ixrozo.app.data.SavedAddress

// The root files name some data models by other names; each stands for the model it names here.
typealias UserAddress = SavedAddress
typealias SettingsModel = AppSettings
typealias BotSyncState = BotSyncInfo
typealias SyncState = BotSyncInfo
typealias BotSyncStatus = BotSyncInfo
typealias ServerFeedPost = FeedPost
typealias UpdateInfo = AppUpdateInfo
