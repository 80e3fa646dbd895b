/*
 * Declares no fields or methods, so instances hold no state.
 */
package com.miveren.qixin.service.manager;

public class UserMultiCompanyManager {
}
