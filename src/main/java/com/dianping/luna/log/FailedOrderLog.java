/*
 * Holds one incomplete print log that LogHelper gathers for upload; its fields are package-private
 * so LogHelper.toJson reads them directly, and its single constructor sets all five.
 */
package com.dianping.luna.log;

public class FailedOrderLog {
     String orderViewId;   // 订单viewId
     String curActionChain;  // 当前操作链路
     String printSource;   // 打印源
     String nextAction;   // 下一个操作
     String failMsg;      // 打印失败原因

     public FailedOrderLog(String orderViewId, String curActionChain, String printSource, String nextAction, String failMsg) {
          this.orderViewId = orderViewId;
          this.curActionChain = curActionChain;
          this.printSource = printSource;
          this.nextAction = nextAction;
          this.failMsg = failMsg;
     }

}
