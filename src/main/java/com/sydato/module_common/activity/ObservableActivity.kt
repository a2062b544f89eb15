package com.sydato.module_common.activity

import androidx.appcompat.app.AppCompatActivity

/** Base of the app's activities, whose screens use AppCompat widgets. */
open class ObservableActivity : AppCompatActivity()
