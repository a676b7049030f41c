package net.elralio.util.app;

import org.json.JSONObject;

/**
 * @Package net.elralio.util.app
 * @Description: 计时器回调接口
 */
public interface AlarmCallback {

    /**
     * 当指定的计时器时间已到时的回调
     *
     * @param alarmTaskId //任务的id
     * @param tag         //.携带的tag
     * @param json        //携带的json数据
     */
    public void onAlarm(long alarmTaskId, long tag, JSONObject json);
}
