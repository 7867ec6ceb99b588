package com.cymetro.Navigation.Legal;

import app.ui.textwatch.BaseProgressActivity;

public class Licenses extends BaseProgressActivity {

}
