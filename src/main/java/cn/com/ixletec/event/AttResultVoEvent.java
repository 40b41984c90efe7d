/*
 * Wraps one ResultVo so it can be passed as a single object through an event bus.
 */
package cn.com.ixletec.event;

import cn.com.ixletec.entity.ResultVo;

/**
 * 发布文章/视频eventBus——记录
 */

public class AttResultVoEvent {

    private ResultVo resultVo;

    public ResultVo getResultVo() {
        return resultVo;
    }

    public void setResultVo(ResultVo resultVo) {
        this.resultVo = resultVo;
    }

}
