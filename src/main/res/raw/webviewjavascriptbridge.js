(function () {
    if (window.WebViewJavascriptBridge) { return; }
    window.WebViewJavascriptBridge = {};
})();
