// Page script for HtmlRenderer pages; the app exposes its bridge as window.rdc.
function p(word) {
    if (window.rdc && window.rdc.search) {
        window.rdc.search(word);
    }
}

// Word pages carry <div id='bn'></div>: offer the bridge actions this screen has.
(function () {
    var bn = document.getElementById('bn');
    if (!bn || !window.rdc) {
        return;
    }
    var actions = [['zxcx', '在线查询'], ['wrong', '纠错'], ['sync', '同步'], ['tj', '添加单词'], ['had', '推荐']];
    for (var i = 0; i < actions.length; i++) {
        if (typeof window.rdc[actions[i][0]] === 'function') {
            var a = document.createElement('a');
            a.textContent = actions[i][1];
            a.setAttribute('data-action', actions[i][0]);
            a.onclick = function () {
                window.rdc[this.getAttribute('data-action')]();
            };
            bn.appendChild(a);
        }
    }
})();
