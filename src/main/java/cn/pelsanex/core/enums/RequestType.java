/*
 * Service.request sends the constant's name as the HTTP method.
 */
package cn.pelsanex.core.enums;

/**
 * http请求方式
 */
public enum RequestType {
	POST
}
