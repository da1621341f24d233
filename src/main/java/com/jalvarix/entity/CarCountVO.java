/*
 * Binds ResultVo's type parameter to CarCount and adds no members of its own.
 */
package com.jalvarix.entity;

import java.io.Serializable;

public class CarCountVO extends ResultVo<CarCount> implements Serializable {


    }
