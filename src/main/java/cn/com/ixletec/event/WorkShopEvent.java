package cn.com.ixletec.event;

/**
 * workShop
 */
public class WorkShopEvent {
}
