/*
 * Receives the login result and calls for moving to the forget, register or main screen.
 */
package com.mall.dpt.mallof315.views;

import com.mall.dpt.mallof315.model.LoginModel;

public interface LoginView {

    void to_forget();

    void to_register();

    void login(LoginModel loginModel);

    void to_main();
}
