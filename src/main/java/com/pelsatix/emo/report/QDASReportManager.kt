/*
 * Times all Flutter pages as one page in QHStatAgent under PAGE_NAME. The start is reported with
 * the application context on attach and the end on detach, so both calls share the same context
 * and name.
 */
package com.pelsatix.emo.report

import com.qihoo.sdk.report.QHStatAgent

import io.flutter.embedding.engine.plugins.FlutterPlugin

/**
 * QDAS 统计：ModeApplication.initQDAS 关闭了 QDAS 自己的 Activity 时长统计，
 * Flutter 页面的时长由本插件上报，从接入引擎开始到离开引擎结束
 */
class QDASReportManager : FlutterPlugin {

    companion object {
        private const val PAGE_NAME = "FlutterPage"
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        QHStatAgent.onPageStart(binding.applicationContext, PAGE_NAME)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        QHStatAgent.onPageEnd(binding.applicationContext, PAGE_NAME)
    }
}
