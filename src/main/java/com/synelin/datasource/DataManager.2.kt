package com.synelin.datasource
