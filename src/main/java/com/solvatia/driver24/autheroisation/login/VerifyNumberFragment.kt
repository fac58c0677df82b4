package com.solvatia.driver24.autheroisation.login

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
